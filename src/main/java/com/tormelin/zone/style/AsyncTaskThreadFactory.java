/*
 * Names each new thread "AsyncTask #n", with n counting up from 1; the atomic counter keeps
 * numbers distinct across concurrent calls.
 */
package com.tormelin.zone.style;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
}
