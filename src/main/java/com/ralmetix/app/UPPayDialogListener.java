/*
 * Dialog button listener for the UPPay screen that calls startInstallIfMissing on the activity,
 * whichever button was pressed.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

class UPPayDialogListener implements DialogInterface.OnClickListener {
    final iCDPayChooseMoneyUPPayActivity activity;

    UPPayDialogListener(iCDPayChooseMoneyUPPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startInstallIfMissing();
    }
}
