package com.tormelin.advertise.toutiao;

import android.view.ViewGroup;

import com.tormelin.advertise.SplashAdListener;

/**
 * One step of SplashAdHelper's countdown. It holds the remaining ms and calls countdown, which
 * posts the next step.
 */
final class FeedCountdownTask implements Runnable {
    final ViewGroup container;
    final SplashAdListener listener;
    final long remainingMillis;

    FeedCountdownTask(ViewGroup container, SplashAdListener listener, long remainingMillis) {
        this.container = container;
        this.listener = listener;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void run() {
        SplashAdHelper.countdown(container, listener, remainingMillis);
    }
}
