/*
 * Click listener that flips the view's selected state and reports the new state to an optional
 * callback.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

final class SelectToggleListener implements View.OnClickListener {
    private final ChapterBuyDialogs.ViewCheckListener toggleCallback;

    SelectToggleListener(final ChapterBuyDialogs.ViewCheckListener listener) {
        this.toggleCallback = listener;
    }

    @Override
    public void onClick(View v) {
        // The new state is applied before the callback runs, so the callback sees the view already
        // changed.
        boolean checked = !v.isSelected();
        v.setSelected(checked);
        if (toggleCallback != null) {
            toggleCallback.onCheckedChanged(v, checked);
        }
    }
}
