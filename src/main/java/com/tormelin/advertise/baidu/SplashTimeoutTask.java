package com.tormelin.advertise.baidu;

import com.tormelin.advertise.AdCountdownListener;

/**
 * Run, it only calls onAdClosed. SplashAdListener removes it from the container's queue on dismiss,
 * failure and show.
 */
class SplashTimeoutTask implements Runnable {
    final SplashAdManager splashAdManager;
    final AdCountdownListener listener;

    SplashTimeoutTask(SplashAdManager splashAdManager, AdCountdownListener taListener) {
        this.splashAdManager = splashAdManager;
        this.listener = taListener;
    }

    @Override
    public void run() {
        listener.onAdClosed();
    }
}
