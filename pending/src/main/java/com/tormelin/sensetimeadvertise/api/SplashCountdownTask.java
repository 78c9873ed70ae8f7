/*
 * One countdown step: it holds the remaining time computed by the previous step and, when run,
 * hands it back to scheduleCountdown, which reports it and posts the next step.
 */
package com.tormelin.sensetimeadvertise.api;

import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;

class SplashCountdownTask implements Runnable {
    final SplashAdView splashView;
    final ViewGroup container;
    final AdCountdownListener listener;
    final long remainingMillis;

    SplashCountdownTask(SplashAdView $adview, ViewGroup $container, AdCountdownListener listener, long remainingMillis) {
        splashView = $adview;
        container = $container;
        this.listener = listener;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void run() {
        splashView.scheduleCountdown(container, listener, remainingMillis);
    }
}
