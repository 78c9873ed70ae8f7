/*
 * Handles the result of the engine's asynchronous init. Status 0 marks the engine ready and
 * notifies a state change. It then either speaks now or arms autoPlay for the next init, and
 * notifies the start of waiting. Status 1 is ignored. Any other status logs, shows a toast, stops
 * the engine and calls notifyListener(2). The waiting indicator is hidden first in every case.
 */
package com.tormelin.bookplayer;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import android.speech.tts.TextToSpeech;

class XunFeiInitListener implements TextToSpeech.OnInitListener {
    final XunFeiBookPlayer player;

    XunFeiInitListener(XunFeiBookPlayer player) {
        this.player = player;
    }

    @Override
    public void onInit(int status) {
        this.player.hideWaiting();
        if (0 == status) {
            player.engineReady = true;
            if (player.playbackListener != null) {
                player.playbackListener.onStateChanged();
            }
            // With autoPlay false this init does not speak; autoPlay is set to true so the next
            // successful init does.
            if (player.autoPlay) {
                this.player.speakNow();
            } else {
                player.autoPlay = true;
            }
            if (player.playbackListener != null) {
                player.playbackListener.onWaitStart();
            }
        } else if (1 != status) {
            String error = "init speak error : " + status;
            Log.e(XunFeiBookPlayer.logTag, error);
            ToastUtil.showToast(R.string.error_iflytek_init);
            player.stopEngine();
            this.player.notifyListener(2);
        }
    }
}
