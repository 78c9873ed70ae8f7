/*
 * Runs off the UI thread for LayoutCheckHandler. It copies textDraw's scroll offset, truncated to
 * int, into actualOffset, then saves progress, so the save sees the fresh offset.
 */
package com.tormelin.bookread.text;

class PositionSaveThread extends Thread {
    final LayoutCheckHandler handler;

    PositionSaveThread(LayoutCheckHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.activity.textDraw != null) {
            this.handler.activity.actualOffset = (int) this.handler.activity.textDraw
                    .getScrollOffset();
        }
        this.handler.activity.saveProgress();
    }
}
