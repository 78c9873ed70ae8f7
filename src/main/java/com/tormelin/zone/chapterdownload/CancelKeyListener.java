/*
 * Dialog key listener that hands a back-key release to an optional cancel callback.
 */
package com.tormelin.zone.chapterdownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Runs when the back key is released, with a null view.
 */
final class CancelKeyListener implements DialogInterface.OnKeyListener {
    private final ChapterBuyDialogs.ViewCallback cancelCallback;

    CancelKeyListener(final ChapterBuyDialogs.ViewCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (cancelCallback != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            cancelCallback.accept(null);
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // after the callback.
        return false;
    }
}
