/*
 * Dialog click listener that dismisses the dialog and starts payment through the handler with
 * argument true. Before that, it marks the zone download state as downloading in two cases. The
 * first is when the activity at stack index 1 is a bookshop. The second is when that activity is
 * an online magazine and the one at index 2 is a bookshop.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.zone.ZoneDownloadState;

class RequestPaymentClickListener
        implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    RequestPaymentClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity topActivity = ActivityStack.getInstance().getActivity(1);
        if ((topActivity != null) && (topActivity.getActivityType().equals(BaseActivity.ActivityType.bookshop))) {
            ZoneDownloadState.getInstance().setDownloading(true);
        } else if ((topActivity != null) && (topActivity.getActivityType().equals(BaseActivity.ActivityType.magazine_online))) {
            BaseActivity previousActivity = ActivityStack.getInstance().getActivity(2);
            if ((previousActivity != null) && (previousActivity.getActivityType().equals(BaseActivity.ActivityType.bookshop))) {
                ZoneDownloadState.getInstance().setDownloading(true);
            }
        }
        // Runs in every case, whether or not the downloading flag was set.
        this.handler.requestPayment(true);
    }
}
