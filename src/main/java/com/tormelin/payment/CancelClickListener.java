/*
 * Negative button of the purchase prompts: it cancels the dialog, sets both purchase-hint flags to
 * true and posts MSG_FINISH, so the flow ends through onFailure.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.util.Utils;

class CancelClickListener implements DialogInterface.OnClickListener {

    final PaymentHandler handler;

    CancelClickListener(PaymentHandler ctx) {
        this.handler = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Utils.setPurchaseHintTmp(true);
        Utils.setPurchaseHintEnabled(true);
        handler.sendStep(PaymentHandler.MSG_FINISH);
    }

}
