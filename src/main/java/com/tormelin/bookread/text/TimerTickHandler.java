/*
 * Handles ReadTimeTracker's tick code 444: it reports the span so far and schedules the next tick
 * one minute later.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class TimerTickHandler extends Handler{
    final ReadTimeTracker owner;

    TimerTickHandler(ReadTimeTracker owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 444) {
            owner.reportDuration();
            owner.tickHandler.sendEmptyMessageDelayed(444, 60000L);
        }
    }
}
