package com.tormelin.miniserver;

import android.content.DialogInterface;

/**
 * Stays on the screen, and the server keeps receiving.
 */
class StopCancelListener implements DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    StopCancelListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
