/*
 * Turns ExoPlayer events into UI changes on the custom view and into calls to its optional
 * playCallback. A loading start shows the spinner only when the view is not already playing. State
 * changes matter only while playWhenReady is set. Errors may switch to the error view, and their
 * message is passed to the callback.
 */
package com.tormelin.video;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

class PlayerEventListener implements ExoPlayer.EventListener {

    final CustomExoPlayerView playerView;

    PlayerEventListener(CustomExoPlayerView view) {
        this.playerView = view;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (!isLoading) {
            playerView.hideLoading();
        } else if (!playerView.isPlaying()) {
            playerView.showLoading();
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (AppConfig.DEBUG) {
            Logger.e("==================playWhenReady=" + playWhenReady + "=======================playbackState=" + playbackState);
        }

        if (playWhenReady) {
            // 4 is ExoPlayer's ended state: completion is reported first, then the controls are
            // shown.
            if (playbackState == 4) {
                if (playerView.playCallback != null) {
                    playerView.playCallback.onComplete();
                }

                playerView.showControls();
            } else if (playbackState == 1 || playbackState == 3) {
                if (playbackState == 3) {
                    playerView.onReady();
                    playerView.postDelayed(new ResumePlayTask(this), 500L);
                }

                playerView.hideControls();
            }
        }

    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A null error is ignored entirely, with no error view and no callback.
        if (error != null) {
            if (AppConfig.DEBUG) {
                String message = error.getMessage();
                Logger.e("============================onPlayerError" + error);
                Logger.e("============================message" + message);
            }

            if (error.getSourceException() != null) {
                playerView.showErrorView();
            }

            if (playerView.playCallback != null) {
                playerView.playCallback.onError(error.getMessage());
            }
        }

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
}
