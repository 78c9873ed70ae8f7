/*
 * Each click flips the share panel between visible and gone, pausing the player while the panel
 * shows and resuming it once hidden.
 */
package com.tormelin.video;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final SoundComicActivity activity;

    PanelToggleListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sharePanel.setVisibility(activity.sharePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Reads the visibility that was just set, so the player state follows the panel's new
        // state.
        if (activity.sharePanel.getVisibility() == View.VISIBLE) {
            activity.playerView.pause();
        } else {
            activity.playerView.resume();
        }
    }
}
