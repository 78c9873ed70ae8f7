/*
 * Turns the TTS service's broadcasts into player steps. A begin report is forwarded to the
 * callback. A finish report either speaks the next segment or completes the chapter. Types c and d
 * pause playback. The other registered action counts as an engine error.
 */
package com.tormelin.bookplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SndaStatusReceiver extends BroadcastReceiver {
    final SndaBookPlayer player;

    SndaStatusReceiver(SndaBookPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SndaBookPlayer.actionFilter)) {
            String what = intent.getExtras().getString("type");
            if (what.equals(com.snda.tts.service.b_2.a)) {
                if (player.ttsCallback != null) {
                    player.ttsCallback.onSpeakBegin();
                }
            } else if (what.equals(com.snda.tts.service.b_2.b)) {
                // When text remains, the next lookup starts two past segmentEnd; for example,
                // segment [100,199] sets segmentEnd 200 and the next lookup starts at 202. The
                // whole-text fallback puts segmentEnd at the last index, which lands in the
                // completion branch.
                if (player.textSource == null || player.segmentEnd < player.textSource.getText().length() - 1) {
                    player.readOffset = player.segmentEnd + 2;
                    player.startPlayback();
                } else {
                    player.readOffset = 0;
                    player.segmentEnd = 0;
                    if (player.ttsCallback != null) {
                        player.ttsCallback.onSpeakCompleted();
                    }
                    Log.e("SndaBookPlayer", "STATUS_SPEAK_FINISH");
                }
            } else if (player.status != 0 && player.status != 3 &&
                    (what.equals(com.snda.tts.service.b_2.d) ||
                            what.equals(com.snda.tts.service.b_2.c))) {
                Log.e("SndaBookPlayer", "QUIT STOP:" + player.status+"-"+what);
                player.pausePlayback();
            }
        } else if (intent.getAction().equals(com.snda.tts.service.b_2.f)) {
            player.reportUnknownError();
        }
    }
}
