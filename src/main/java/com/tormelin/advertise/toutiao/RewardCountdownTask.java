/*
 * Holds one delayed step of the reward countdown; run() hands the captured container, listener and
 * remaining milliseconds back to ToutiaoRewardVideoImpl.countdown, which ticks and posts the next
 * step.
 */
package com.tormelin.advertise.toutiao;

import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;

final class RewardCountdownTask implements Runnable {
    final ViewGroup container;
    final AdCountdownListener listener;
    final long remainingMillis;

    RewardCountdownTask(ViewGroup container, AdCountdownListener listener, long remainingMillis)
    {
        this.container = container;
        this.listener = listener;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void run() {
        ToutiaoRewardVideoImpl.countdown(container, listener, remainingMillis);
    }
}
