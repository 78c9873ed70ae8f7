/*
 * Dialog key listener that, on a back-key release, syncs the auto-buy state and then runs the
 * optional cancel callback.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.DataPullover;

/**
 * Receives every key event on the dialog, both down and up, but acts only when the back key is
 * released.
 */
final class DownloadKeyListener implements DialogInterface.OnKeyListener {
    private final Activity activity;
    private final View view;
    private final DataPullover pullover;
    private final String dataKey;
    private final int position;
    private final ChapterBuyDialogs.ViewCallback cancelCallback;

    DownloadKeyListener(final Activity activity, final View view,
                        final DataPullover dataPullover, final String dataKey, final int position, final ChapterBuyDialogs.ViewCallback cancelCallback) {
        this.activity = activity;
        this.view = view;
        this.pullover = dataPullover;
        this.dataKey = dataKey;
        this.position = position;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every other key, and the back key's down event, passes through with no action.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        // The state is synced before the cancel callback runs.
        ChapterBuyDialogs.syncAutoBuyState(activity, view, pullover, dataKey, position);
        if (cancelCallback != null) {
            cancelCallback.accept(null);
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
        return false;
    }
}
