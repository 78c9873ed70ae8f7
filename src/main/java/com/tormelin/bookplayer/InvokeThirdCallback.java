/*
 * Runnable that tells the player's ttsCallback speech has begun, and does nothing when no callback
 * is registered.
 */
package com.tormelin.bookplayer;

class InvokeThirdCallback implements Runnable {
    final XunFeiSpeakListener listener;

    InvokeThirdCallback(XunFeiSpeakListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.player.ttsCallback != null) {
            listener.player.ttsCallback.onSpeakBegin();
        }
    }
}
