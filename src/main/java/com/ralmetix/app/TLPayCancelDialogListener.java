/*
 * Dialog button listener for the TLPay screen that calls startInstallIfMissing on the activity,
 * whichever button triggers it.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

class TLPayCancelDialogListener implements DialogInterface.OnClickListener {
    final iCDPayChooseMoneyTLPayActivity activity;

    TLPayCancelDialogListener(iCDPayChooseMoneyTLPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startInstallIfMissing();
    }
}
