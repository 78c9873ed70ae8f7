package com.ralmetix.app;

import android.content.DialogInterface;

class PayDialogListener implements DialogInterface.OnClickListener {
    final ReadOnlineChapterHandler owner;

    PayDialogListener(ReadOnlineChapterHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.startInstallIfMissing();
    }
}
