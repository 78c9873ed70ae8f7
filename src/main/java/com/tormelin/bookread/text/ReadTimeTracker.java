/*
 * Measures elapsed reading time with SystemClock.elapsedRealtime and reports it to the server.
 * start records the start time and schedules a tick one minute later. TimerTickHandler handles
 * each tick by reporting the span so far and scheduling the next one. stop and stopAndReport
 * cancel the pending tick, send a final report and clear the start time. After a successful
 * report, ReadTimeCallback moves startTime forward.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.SystemClock;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.BookChapterRequest;

import java.util.HashMap;

public class ReadTimeTracker {

    /**
     * TimerTickHandler reschedules with its own literals 444 and 60000L, so changing these
     * constants alone does not change the repeat.
     */
    private static final long TICK_INTERVAL_MS = 1 * 60 * 1000L;
    public static final long MAX_DURATION_MS = 12 * 60 * 60 * 1000L;
    private static final int MSG_TICK = 444;
    // null while no timing is running
    Long startTime = null;
    private String eventName;
    private String eventParam;
    Handler tickHandler;

    public ReadTimeTracker(String eventName, String eventParam) {
        this.eventName = eventName;
        this.eventParam = eventParam;
        tickHandler = new TimerTickHandler(this);
    }

    public void reportEvent(String bookId, String dstat) {
        BookChapterRequest.requestChapterData(bookId,
                BookChapterRequest.DO_TYPE_SIX,
                BookChapterRequest.TYPE_ZERO, dstat, null, null, null, null);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        //开始倒计时
        tickHandler.removeMessages(MSG_TICK);
        tickHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
    }

    public void stop() {
        tickHandler.removeMessages(MSG_TICK);
        reportDuration();
        // Cleared after the report, so isRunning returns false and any later reportDuration
        // returns at once until start is called again.
        startTime = null;
    }

    public void stopAndReport(String data1, String data2) {
        tickHandler.removeMessages(MSG_TICK);
        reportDuration();
        startTime = null;
    }

    public void reportDuration() {
        if (startTime == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        // Spans under 3 seconds or over 12 hours are dropped. For example, 2500 ms is not sent,
        // while 90500 ms is sent as TimeSpan 90 because integer division truncates.
        if (duration >= 3000L && duration <= MAX_DURATION_MS) {
            HashMap<String, Object> bizParams = new HashMap<String, Object>();
            bizParams.put("TimeSpan", duration / 1000L);//只上传时间
            BookChapterRequest.requestChapterData(eventName,
                    BookChapterRequest.DO_TYPE_SEVEN,
                    BookChapterRequest.TYPE_ZERO,
                    eventParam, null, null, null,
                    bizParams, new ReadTimeCallback(this));
        } else if (AppConfig.DEBUG) {
            Logger.e("time not valid:" + duration);
        }
    }

    public boolean isRunning() {
        return startTime != null;
    }
}
