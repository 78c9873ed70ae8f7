/*
 * Captures one spoken range with its index and text in final fields and hands them to
 * ttsCallback.onSpeakRange when run. The callback is checked only at run time, so the report is
 * dropped if the callback was cleared in the meantime.
 */
package com.tormelin.bookplayer;

class SpeakRangeNotifier implements Runnable {
    final XunFeiSpeakListener listener;
    final int startPos;
    final int endPos;
    final int index;
    final String text;

    SpeakRangeNotifier(XunFeiSpeakListener listener, int startPos,
            int endPos, int index, String text) {
        this.listener = listener;
        this.startPos = startPos;
        this.endPos = endPos;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        if (listener.player.ttsCallback != null) {
            listener.player.ttsCallback.onSpeakRange(startPos, endPos, index, text);
        }
    }
}
