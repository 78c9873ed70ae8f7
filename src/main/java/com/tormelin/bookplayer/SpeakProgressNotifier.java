/*
 * Carries one progress report (start, end, index) and forwards it to the player's
 * ttsCallback.onSpeakProgress when run; the report is skipped if the callback has been cleared by
 * then.
 */
package com.tormelin.bookplayer;

class SpeakProgressNotifier implements Runnable {
    final XunFeiSpeakListener listener;
    final int startPos;
    final int endPos;
    final int index;

    SpeakProgressNotifier(XunFeiSpeakListener listener, int startPos,
            int endPos, int index) {
        this.listener = listener;
        this.startPos = startPos;
        this.endPos = endPos;
        this.index = index;
    }

    @Override
    public void run() {
        if (listener.player.ttsCallback != null) {
            listener.player.ttsCallback.onSpeakProgress(startPos, endPos, index);
        }
    }
}
