package com.tormelin.miniserver;

import android.view.View;

/**
 * The title bar's back button: stops the server and leaves, as the back key does.
 */
class BackClickListener implements View.OnClickListener {
    final FileTransferActivity activity;

    BackClickListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopServerAndExit();
    }
}
