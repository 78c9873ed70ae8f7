/*
 * Holds one delayed step of the splash countdown; run() passes the captured container, listener
 * and remaining milliseconds to ToutiaoSplashLoader.countdown, which ticks, then posts the next
 * step or closes.
 */
package com.tormelin.advertise.toutiao;

import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;

final class SplashCountdownTask implements Runnable {
    final ViewGroup container;
    final AdCountdownListener listener;
    final long remainingMillis;

    SplashCountdownTask(ViewGroup container, AdCountdownListener listener, long remainingMillis)
    {
        this.container = container;
        this.listener = listener;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void run() {
        ToutiaoSplashLoader.countdown(container, listener, remainingMillis);
    }
}
