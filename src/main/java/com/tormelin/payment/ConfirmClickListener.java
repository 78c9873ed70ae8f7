/*
 * Positive button of the plain pay prompt: it dismisses the dialog, copies the temporary
 * purchase-hint flag into the enabled flag, then posts MSG_REQUEST_PAY to start the purchase.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.util.Utils;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final PaymentHandler handler;

    ConfirmClickListener(PaymentHandler ctx) {
        this.handler = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
        handler.sendStep(PaymentHandler.MSG_REQUEST_PAY);
    }
}
