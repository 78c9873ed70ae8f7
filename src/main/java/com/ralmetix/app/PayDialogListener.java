/*
 * Dialog button listener that calls startInstallIfMissing on the owning UPPay activity, whichever
 * button was pressed.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

class PayDialogListener implements DialogInterface.OnClickListener {
    final iCDPayChooseMoneyUPPayActivity owner;

    PayDialogListener(iCDPayChooseMoneyUPPayActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.startInstallIfMissing();
    }
}
