/*
 * Sets expandButton's visibility from introView.isExpandable, then calls updateIntroLayout so the
 * layout is recomputed with the new button state.
 */
package com.tormelin.video;

import android.view.View;

class VisibilityUpdater implements Runnable {
    final SoundComicActivity activity;

    VisibilityUpdater(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 简介可展开时才显示展开/收起按钮
        activity.expandButton.setVisibility(activity.introView.isExpandable() ? View.VISIBLE : View.GONE);
        activity.updateIntroLayout();
    }
}
