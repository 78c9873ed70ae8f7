/*
 * Reacts to the start of a system TTS utterance by restarting the progress ticker over the percent
 * range encoded in the utterance id.
 */
package com.tormelin.bookplayer;

import com.tormelin.ApplicationInit;
import com.tormelin.payment.PaymentRunnable;

class StartUtteranceTask extends PaymentRunnable {
    final String utteranceId;
    final TtsUtteranceListener utteranceListener;

    StartUtteranceTask(TtsUtteranceListener utteranceListener, String utteranceId) {
        this.utteranceListener = utteranceListener;
        this.utteranceId = utteranceId;
    }

    @Override
    public void run() {
        if (utteranceListener.player.ttsCallback != null) {
            // Ids have the form start_end in percent, so "30_45" gives start 30 and end 45. With
            // the last suffix, "90_99_lastIdKey" still yields 90 and 99. An id without an
            // underscore is ignored.
            String[] pp = utteranceId.split("_");
            if (pp.length > 1) {
                int start = Integer.valueOf(pp[0]);
                int end = Integer.valueOf(pp[1]);
                // The old ticker is both flagged and unposted, because it reposts itself unless it
                // is cancelled.
                if (utteranceListener.player.progressTicker != null) {
                    utteranceListener.player.progressTicker.cancelled = true; // stop the previous ticker
                    ApplicationInit.mainHandler.removeCallbacks(utteranceListener.player.progressTicker);
                }
                utteranceListener.player.progressTicker = utteranceListener.player.new ProgressTicker(start, end);
                ApplicationInit.mainHandler.postDelayed(utteranceListener.player.progressTicker, 100);
            }
        }
    }
}
