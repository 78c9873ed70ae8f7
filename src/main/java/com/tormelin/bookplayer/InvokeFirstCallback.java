/*
 * Runnable that reports onSpeakCompleted to the player's ttsCallback if one is set, and prints any
 * exception the callback throws instead of propagating it.
 */
package com.tormelin.bookplayer;

class InvokeFirstCallback implements Runnable {
    final XunFeiSpeakListener listener;

    InvokeFirstCallback(XunFeiSpeakListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.player.ttsCallback != null)
                listener.player.ttsCallback.onSpeakCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
