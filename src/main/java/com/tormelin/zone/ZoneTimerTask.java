/*
 * Each time its Timer fires, calls ChapterTask.onTimer on the Timer's own thread.
 */
package com.tormelin.zone;

import java.util.TimerTask;

final class ZoneTimerTask extends TimerTask {
    @Override
    public void run() {
        ChapterTask.onTimer();
    }
}
