/*
 * Holds the remaining milliseconds for one countdown step. When the container runs the task a
 * second later, the chain continues from that value.
 */
package com.tormelin.advertise.baidu;

import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;

final class SplashCountdownTask implements Runnable {
    final ViewGroup container;
    final AdCountdownListener listener;
    final long countdown;

    SplashCountdownTask(ViewGroup container, AdCountdownListener listener, long countdown) {
        this.container = container;
        this.listener = listener;
        this.countdown = countdown;
    }

    @Override
    public void run() {
        SplashAdManager.scheduleCountdown(container, listener, countdown);
    }
}
