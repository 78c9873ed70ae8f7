/*
 * Runnable that tells the player's ttsCallback speech has paused, and does nothing when no
 * callback is registered.
 */
package com.tormelin.bookplayer;

class InvokeFourthCallback implements Runnable {
    final XunFeiSpeakListener listener;

    InvokeFourthCallback(XunFeiSpeakListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.player.ttsCallback != null) {
            listener.player.ttsCallback.onSpeakPaused();
        }
    }
}
