/*
 * Click listener that runs an optional action only when the click passes the same
 * Utils.hasDebugFlags check on the view's hash code and 1000.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

import com.tormelin.util.Utils;

final class DebouncedClickListener implements View.OnClickListener {
    private final ChapterBuyDialogs.ActionCallback clickCallback;

    DebouncedClickListener(final ChapterBuyDialogs.ActionCallback callback) {
        this.clickCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
            return;
        if (clickCallback != null) {
            clickCallback.execute();
        }
    }
}
