/*
 * Handles the batch-buy button of the chapter buy dialog: it logs a statistics event, closes the
 * dialog, sets both purchase-hint flags to true and ends the payment flow. When a pay page is set,
 * it then starts that page's download with the handler's chapter listener.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.util.Utils;

class BatchBuyClickListener implements View.OnClickListener {

    final PaymentHandler handler;

    BatchBuyClickListener(PaymentHandler ctx) {
        this.handler = ctx;
    }

    @Override
    public void onClick(View v) {
        StatisticsHelper.onEvent(v.getContext(), "50066", "购买确认-批量购买");
        if (handler.buyDialog != null)
            handler.buyDialog.dismiss();
        Utils.setPurchaseHintTmp(true);
        Utils.setPurchaseHintEnabled(true);
        handler.sendStep(PaymentHandler.MSG_FINISH);
        if (handler.payPage != null)
            handler.payPage.onDownloadClick(v, handler.chapterListener);
    }
}
