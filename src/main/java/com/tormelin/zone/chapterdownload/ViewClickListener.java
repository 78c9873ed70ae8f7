/*
 * Click listener that passes the clicked view to an optional callback.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final ChapterBuyDialogs.ViewCallback viewCallback;

    ViewClickListener(final ChapterBuyDialogs.ViewCallback callback) {
        this.viewCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes the click do nothing.
        if (viewCallback != null) {
            viewCallback.accept(v);
        }
    }
}
