/*
 * Relays player events: back goes to the activity's onPlayerBack, and completion goes to the
 * presenter's onPlaybackEnded, so the presenter must be a VideoPresenter. Messages become toasts,
 * and play and pause are ignored.
 */
package com.tormelin.video;

import android.view.WindowManager;

import com.tormelin.common.ToastUtil;

class PlayerCallbackAdapter implements CustomExoPlayerView.PlayerCallback {
    final SoundComicActivity activity;

    PlayerCallbackAdapter(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBack() {
        activity.onPlayerBack();
    }

    @Override
    public void onComplete() {
        ((VideoContract.VideoPresenter) activity.getPresenter()).onPlaybackEnded();
    }

    @Override
    public void onFullScreenChange() {
        // Full-screen changes are ignored unless fullScreenEnabled is set.
        if (activity.fullScreenEnabled) {
            boolean fullScreen = activity.playerView.isFullScreen();
            activity.playerView.setNavigationBarGone(fullScreen);
            // The navigation bar follows the player's full-screen state, and
            // FLAG_FORCE_NOT_FULLSCREEN is held only while windowed.
            if (!fullScreen) {
                // Exit full screen
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                // Full screen
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        ToastUtil.show(message);
    }
}
