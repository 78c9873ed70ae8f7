/*
 * Toggles the intro text on click: maxLines equal to Integer.MAX_VALUE is read as expanded and
 * collapses it, any other value expands it. Clicks do nothing when the text is not expandable.
 */
package com.tormelin.video;

import android.view.View;

class ZoomToggleListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ZoomToggleListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.introView.isExpandable()) {
            int maxLines = activity.introView.getMaxLines();
            if (maxLines == Integer.MAX_VALUE) {
                activity.introView.collapse();
            } else {
                activity.introView.expand();
            }
            // 设置完最大行数后重新计算
            activity.updateIntroLayout();
        }
    }
}
