/*
 * Resumes or pauses a CustomExoPlayerView's player when the system changes audio focus. A focus
 * gain, permanent or transient, restarts playback only when the view's context is the activity on
 * top of ActivityStack. A player in a screen below the top one therefore stays paused. Every kind
 * of focus loss, including the duckable one, pauses playback and shows the controls.
 */
package com.tormelin.video;

import android.media.AudioManager;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ActivityStack;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final CustomExoPlayerView playerView;

    AudioFocusListener(CustomExoPlayerView view) {
        this.playerView = view;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        BaseActivity activity;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                activity = ActivityStack.getInstance().getTopActivity();
                if (playerView.player != null && playerView.getContext() == activity) {
                    playerView.hideControls();
                    playerView.player.setPlayWhenReady(true);
                }
                break;
            // The three loss cases have no break between them. A permanent loss runs all three
            // debug logs, and every loss reaches the shared pause below.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (AppConfig.DEBUG) {
                    Logger.e("==========AUDIOFOCUS_LOSS==============为避免与其他播放器混音，可将音乐暂停=======");
                }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (AppConfig.DEBUG) {
                    Logger.e("==========AUDIOFOCUS_LOSS_TRANSIENT==============可压低后台音量=======");
                }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (AppConfig.DEBUG) {
                    Logger.e("==========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==============或者关闭声音）凸显这个声音（比如短信提示音），=======");
                }

                if (playerView.player != null && playerView.isPlaying()) {
                    playerView.player.setPlayWhenReady(false);
                    playerView.showControls();
                }
                break;
            default:
                break;
        }

    }
}
