/*
 * Closes the DownloadGameActivity it holds by finishing it on any click; it serves as the
 * navigation bar's close button.
 */
package com.tormelin.game;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DownloadGameActivity activity;

    CloseClickListener(DownloadGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }


}
