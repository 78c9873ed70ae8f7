/*
 * Connects the recharge popup to the payment flow. Closing the popup sends step 4900, and a pay
 * intent is started from the handler's activity; it is skipped when the activity or the intent is
 * null.
 */
package com.tormelin.payment;

import android.content.Intent;

import com.tormelin.zone.chapterdownload.RechargePopup;

class PaymentRechargeListener
        implements RechargePopup.RechargeListener {
    final PaymentHandler handler;

    PaymentRechargeListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRechargeClosed() {
        this.handler.sendStep(4900);
    }

    @Override
    public void onPayIntent(Intent intent) {
        if ((this.handler.activity != null) && (intent != null)) {
            this.handler.activity.startActivity(intent);
        }
    }
}
