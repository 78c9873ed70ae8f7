/*
 * Receives the Android TextToSpeech init result: on SUCCESS it sets English and marks the player
 * ready, and otherwise it flags initFailed; TtsPlayer.pollReady watches these two flags.
 */
package com.tormelin.bookplayer;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final TtsPlayer player;

    TtsInitListener(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public void onInit(int status) {
        if (TextToSpeech.SUCCESS == status) {
            player.tts.setLanguage(Locale.ENGLISH);
            player.isReady = true;
        } else
            player.initFailed = true;
    }
}
