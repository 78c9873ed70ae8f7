/*
 * Runnable with the same body as InvokeFirstCallback: it reports onSpeakCompleted if a callback is
 * set and prints any exception that callback throws.
 */
package com.tormelin.bookplayer;

class InvokeSecondCallback implements Runnable {
    final XunFeiSpeakListener listener;

    InvokeSecondCallback(XunFeiSpeakListener listener) {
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
