/*
 * Forwards start, done and error events from the TextToSpeech engine to the player as posted
 * tasks. onStart restarts the progress ticker through StartUtteranceTask, while onDone and onError
 * both go to DoneUtteranceTask.
 */
package com.tormelin.bookplayer;

import android.speech.tts.UtteranceProgressListener;

class TtsUtteranceListener extends UtteranceProgressListener {
    final TtsPlayer player;

    TtsUtteranceListener(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public void onStart(final String utteranceId) {
        player.postTask(new StartUtteranceTask(this, utteranceId));
    }

    @Override
    public void onDone(final String utteranceId) {
        player.postTask(new DoneUtteranceTask(this, utteranceId));
    }

    /**
     * Errors are handled like onDone. Only completion of the suffixed id ends playback.
     */
    @Override
    public void onError(final String utteranceId) {
        player.postTask(new DoneUtteranceTask(this, utteranceId));
    }

    @Override
    public void onRangeStart(String utteranceId, int start, int end, int frame) {
        // These hooks only call the base class and add no behavior of their own.
        super.onRangeStart(utteranceId, start, end, frame);
    }

    @Override
    public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
        super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
    }

    @Override
    public void onAudioAvailable(String utteranceId, byte[] audio) {
        super.onAudioAvailable(utteranceId, audio);
    }
}
