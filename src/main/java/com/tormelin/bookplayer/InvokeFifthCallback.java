/*
 * Runnable that tells the player's ttsCallback speech has resumed, and does nothing when no
 * callback is registered.
 */
package com.tormelin.bookplayer;

class InvokeFifthCallback implements Runnable {
    final XunFeiSpeakListener listener;

    InvokeFifthCallback(XunFeiSpeakListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.player.ttsCallback != null) {
            listener.player.ttsCallback.onSpeakResumed();
        }
    }
}
