/*
 * Handles the end or failure of one system TTS utterance. When a callback is registered and the id
 * contains lastUtteranceSuffix, it cancels and unposts the progress ticker, then reports
 * onSpeakCompleted; earlier utterances pass silently.
 */
package com.tormelin.bookplayer;

import com.tormelin.ApplicationInit;
import com.tormelin.payment.PaymentRunnable;

class DoneUtteranceTask extends PaymentRunnable {
    final String utteranceId;
    final TtsUtteranceListener utteranceListener;

    DoneUtteranceTask(TtsUtteranceListener utteranceListener, String utteranceId) {
        this.utteranceListener = utteranceListener;
        this.utteranceId = utteranceId;
    }

    @Override
    public void run() {
        if (utteranceListener.player.ttsCallback != null) {
            try {
                // Only the id that speakFrom tags as last, such as "90_99_lastIdKey", ends
                // playback; plain ids like "0_12" are ignored.
                if (utteranceId.contains(utteranceListener.player.lastUtteranceSuffix)) {
                    if (utteranceListener.player.progressTicker != null) {
                        utteranceListener.player.progressTicker.cancelled = true; // stop the previous ticker
                        ApplicationInit.mainHandler.removeCallbacks(utteranceListener.player.progressTicker);
                    }
                    utteranceListener.player.ttsCallback.onSpeakCompleted();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
