/*
 * Switches a CustomExoPlayerView in or out of fullscreen. First it changes the window flags of the
 * hosting activity, when the view's context is one. Then it records the state on the view, marks
 * the fullscreen button and applies the matching layout. Listeners are notified and the controls
 * refreshed last.
 */
package com.tormelin.video;

import android.app.Activity;
import android.view.WindowManager;

class FullscreenTask implements Runnable {

    final CustomExoPlayerView playerView;
    final boolean fullscreen;
    FullscreenTask(CustomExoPlayerView view, boolean fullscreen) {
        this.playerView = view;
        this.fullscreen = fullscreen;
    }

    @Override
    public void run() {
        if (this.playerView.getContext() instanceof Activity) {
            Activity activity = (Activity) this.playerView.getContext();
            if (this.fullscreen) {
                // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared first for
                // the fullscreen flag to take effect.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        playerView.fullscreen = this.fullscreen;
        playerView.fullscreenButton.setSelected(playerView.fullscreen);
        playerView.updateLayout();
        if (playerView.fullscreen) {
            playerView.applyFullscreenLayout();
            playerView.hideSystemBars();
        } else {
            playerView.applyNormalLayout();
        }

        playerView.notifyFullscreenChanged(playerView.fullscreen);
        playerView.updateControls();
    }
}
