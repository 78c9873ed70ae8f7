/*
 * Dialog click listener that sends step 5300 to the shared PaymentHandler for any button and then
 * dismisses the dialog.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class BuyStepClickListener
        implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    BuyStepClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.sendStep(5300);
        dialog.dismiss();
    }
}
