package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Timer handler for ReadTimeTracker2. Message 333 commits the reading time for the book and
 * schedules itself again 60 seconds later, until stopTiming removes pending messages; other
 * messages are ignored.
 */
class ReadTimeHandler extends Handler {
    final ReadTimeTracker2 tracker;
    final String bookId;

    ReadTimeHandler(ReadTimeTracker2 tracker, String bookId) {
        this.tracker = tracker;
        this.bookId = bookId;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 333:
                tracker.commitReadTime(bookId);
                tracker.timer.sendEmptyMessageDelayed(333, 60000L);
                break;
        }
    }
}
