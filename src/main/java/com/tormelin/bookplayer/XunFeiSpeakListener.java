/*
 * Receives the engine's speech events and hands each one to the main thread by posting a runnable
 * through postToUi. onError is handled differently. A no-network error in online mode switches the
 * player to local mode and re-initialises the engine inline. Other errors only show a toast, and a
 * null error posts a runnable.
 */
package com.tormelin.bookplayer;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.tts.TtsError;
import com.tormelin.tts.TtsListener;
import com.tormelin.util.ResourceUtil;

class XunFeiSpeakListener implements TtsListener {
    final XunFeiBookPlayer player;

    XunFeiSpeakListener(XunFeiBookPlayer player) {
        this.player = player;
    }

    @Override
    public void onSpeakRange(int status, int startPos, int endPos, String text) {
        player.postToUi(new SpeakRangeNotifier(this, status, startPos, endPos,text));
    }

    @Override
    public void onSpeakCompleted() {
        this.player.postToUi(new InvokeFirstCallback(this));
    }

    @Override
    public void onError(TtsError error) {
        if(error == null) {
            player.postToUi(new InvokeSecondCallback(this));
        } else {
            // This follows the same fallback as speakNow's offline path. stopEngine has just
            // cleared engineReady, so speakNow speaks only once onInit has marked the engine ready
            // again.
            if(player.mode == 1&& error.code==2){ // no network connection
                ToastUtil.showToast(R.string.error_iflytek_online_no_connect);
                BookPlaySettings.setPlayMode(1);
                player.mode=0;
                player.stopEngine();
                player.ttsEngine.setLocalMode(true);
                player.initEngine();
                if (player.playbackListener != null) {
                    player.playbackListener.onWaitEnd();
                }
                player.speakNow();
            }else{
                ToastUtil.showToastText(ResourceUtil.getString(R.string.error_iflytek_init));
            }
        }
    }

    @Override
    public void onSpeakBegin() {
        player.postToUi(new InvokeThirdCallback(this));
    }

    @Override
    public void onSpeakPaused() {
        player.postToUi(new InvokeFourthCallback(this));
    }

    @Override
    public void onSpeakProgress(int status, int startPos, int endPos) {
        this.player.postToUi(new SpeakProgressNotifier(this, status, startPos, endPos));
    }

    @Override
    public void onSpeakResumed() {
        this.player.postToUi(new InvokeFifthCallback(this));
    }
}
