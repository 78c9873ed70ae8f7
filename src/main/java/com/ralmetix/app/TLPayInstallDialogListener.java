/*
 * Install-dialog button listener that reaches the TLPay activity through the handler that built
 * the dialog and calls startInstallIfMissing.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

class TLPayInstallDialogListener implements DialogInterface.OnClickListener {
    final TLPayHandler handler;

    TLPayInstallDialogListener(TLPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.activity.startInstallIfMissing();
    }
}
