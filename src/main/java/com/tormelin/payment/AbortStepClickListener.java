/*
 * Dialog click listener that closes the dialog and then sends step 4900 to the shared
 * PaymentHandler, whichever button was pressed.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class AbortStepClickListener
        implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    AbortStepClickListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(4900);
    }
}
