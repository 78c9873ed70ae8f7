package com.tormelin.miniserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the outcome of startServer on the screen: the address once it runs, the failure text
 * otherwise.
 */
class ServerMessageHandler extends Handler {
    final FileTransferActivity activity;

    ServerMessageHandler(FileTransferActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FileTransferActivity.MSG_SERVER_STARTED) {
            activity.updateServiceView(true, (String) msg.obj);
        } else if (msg.what == FileTransferActivity.MSG_SERVER_FAILED) {
            activity.updateServiceView(false, (String) msg.obj);
        }
    }
}
