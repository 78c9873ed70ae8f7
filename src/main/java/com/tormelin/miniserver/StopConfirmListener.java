package com.tormelin.miniserver;

import android.content.DialogInterface;

import com.tormelin.changdulib.LogUtil;

/**
 * Leaving while files are being received: the server stops anyway and the screen closes.
 */
class StopConfirmListener implements DialogInterface.OnClickListener {
    final FileTransferActivity activity;

    StopConfirmListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            JNIInterface.httpStop(true);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        activity.finish();
    }
}
