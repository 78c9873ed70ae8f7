/*
 * Key listener for a payment dialog: when the back key is released, it sets the temporary and
 * stored purchase-hint flags to true and sends step 4900.
 */
package com.tormelin.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormelin.util.Utils;

class PaymentBackKeyListener
        implements DialogInterface.OnKeyListener {
    final PaymentHandler handler;

    PaymentBackKeyListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK
        if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_UP) {
            Utils.setPurchaseHintTmp(true);
            Utils.setPurchaseHintEnabled(true);
            this.handler.sendStep(4900);
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs;
        // key-down events are ignored, so one press sends the step once.
        return false;
    }
}
