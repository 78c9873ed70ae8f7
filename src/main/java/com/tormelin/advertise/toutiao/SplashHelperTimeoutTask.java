package com.tormelin.advertise.toutiao;

import com.tormelin.advertise.SplashAdListener;

/**
 * Ends SplashAdHelper's splash with onAdClose unless a load callback removed it first.
 */
class SplashHelperTimeoutTask implements Runnable {
    final SplashAdListener listener;

    SplashHelperTimeoutTask(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAdClose();
    }
}
