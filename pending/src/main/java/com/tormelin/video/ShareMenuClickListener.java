/*
 * On each click, rebuilds the share options inside shareContainer with a fresh ShareOptionListener
 * and the code 1001. It then toggles the share panel, pausing playback while the panel shows and
 * resuming it once hidden.
 */
package com.tormelin.video;

import android.view.View;

class ShareMenuClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ShareMenuClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareHelper.configSharedView(activity.shareContainer, null, new ShareOptionListener(this), 1001);
        activity.sharePanel.setVisibility(activity.sharePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (activity.sharePanel.getVisibility() == View.VISIBLE) {
            activity.playerView.pause();
        } else {
            activity.playerView.resume();
        }
    }
}
