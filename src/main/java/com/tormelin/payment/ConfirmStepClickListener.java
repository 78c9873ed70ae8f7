/*
 * Dialog click listener that sends step 5200 to the shared PaymentHandler for any button and then
 * dismisses the dialog.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class ConfirmStepClickListener
        implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    ConfirmStepClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.sendStep(5200);
        dialog.dismiss();
    }
}
