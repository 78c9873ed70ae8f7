/*
 * Measures reading time for one book with SystemClock.elapsedRealtime and uploads it. startTiming
 * records a start and arms a repeating one-minute message through ReadTimeHandler. Each tick, and
 * stopTiming, calls commitReadTime, and a successful upload resets the start through
 * ReadTimeCommitCallback. A span is sent only if it lies between 10 seconds and 12 hours and the
 * readState tracker is not running.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.SystemClock;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * 记录阅读时长
 */
public class ReadTimeTracker2 {

    public static final int TIME_PROTOCOL = 50043;
    /**
     * 60 × 60000 ms × 12 = 43,200,000 ms, which is 12 hours; longer spans are dropped.
     */
    public static final long MAX_DURATION_MS = 60 * 60000L * 12;
    private static final long TIMER_INTERVAL_MS = 60000;    // 定时器时间单位
    private static final int TIMER_MSG = 333;
    private static final String SEPARATOR = ",";
    public boolean running = false;
    Handler timer;
    /**
     * Zero until startTiming runs; commitReadTime does nothing while it is zero or negative.
     */
    long startTime;
    private ReadTimeTracker readState;
    private String bookId;

    public ReadTimeTracker2(ReadTimeTracker rs, String bookId) {
        readState = rs;
        this.bookId = bookId == null ? "" : bookId;
        requestTimeConfig(bookId);
        timer = new ReadTimeHandler(this, bookId);
    }

    public void startTiming() {
        startTime = SystemClock.elapsedRealtime();
        timer.sendEmptyMessageDelayed(TIMER_MSG, TIMER_INTERVAL_MS);
        running = true;
    }

    public void stopTiming() {
        timer.removeMessages(TIMER_MSG);
        commitReadTime(bookId);
        running = false;
    }

    final void commitReadTime(String book) {
        if (0 >= startTime) {
            return;
        }

        // 计算阅读时长
        long cur = SystemClock.elapsedRealtime();
        long span = cur - startTime;
        // Spans under 10 s or over 12 h return without resetting startTime, so a short span keeps
        // growing: 6 s now becomes 66 s at the next tick.
        if (10 * 1000L > span || span > MAX_DURATION_MS) {
            if (AppConfig.DEBUG) {
                Logger.error("time not valid:" + span);
            }
            return;
        }
        // Truncated to whole seconds, so 65,400 ms is sent as 65.
        int spanInSecond = (int) (span / 1000L);

        // While the other tracker is running, the interval is dropped: timing restarts from now
        // and nothing is sent.
        if (null != readState && readState.isRunning()) {
            startTime = SystemClock.elapsedRealtime();
            return;
        }

        try {
            sendReadTime(book, spanInSecond);
        } catch (Throwable e){
            Logger.error(e);
        }
    }

    private void sendReadTime(String book, int spanInSecond) {
        ReadTimeCommitCallback callback = new ReadTimeCommitCallback(this);
        NetWriter nw = new NetWriter();

        nw.append("BookId", book);
        nw.append("Times", spanInSecond);
        // The same second count goes under both Times and Time, plus wall-clock milliseconds under
        // unixtime.
        nw.append("Time", spanInSecond);
        nw.append("unixtime", System.currentTimeMillis());
        DataPullover pull = new DataPullover();
        String url = nw.url(TIME_PROTOCOL);
        pull.pull(DataPullover.Protocol.ACT, TIME_PROTOCOL,
                url, ProtocolData.BaseResponse.class, null, null, callback, true);
    }

    private void requestTimeConfig(String book) {
        // A null or empty id sends no request.
        if (StringUtil.isEmpty(book)) {
            return;
        }
        ReadTimeConfigCallback callback = new ReadTimeConfigCallback(this);
        NetWriter nw = new NetWriter();

        nw.append("BookId", book);
        DataPullover pull = new DataPullover();
        String url = nw.url(50051);
        pull.pull(DataPullover.Protocol.ACT, TIME_PROTOCOL,
                url, ProtocolData.BaseResponse.class, null, null, callback, true);
    }
}
