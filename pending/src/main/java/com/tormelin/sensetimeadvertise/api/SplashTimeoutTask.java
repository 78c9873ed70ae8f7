/*
 * Guard that ends the splash with onFinish; show posts it only with a listener and removes it when
 * the countdown ends or nothing is shown.
 */
package com.tormelin.sensetimeadvertise.api;

import com.tormelin.advertise.AdCountdownListener;

class SplashTimeoutTask implements Runnable {
    final SplashAdView splashView;
    final AdCountdownListener listener;

    SplashTimeoutTask(SplashAdView $adview, AdCountdownListener listener) {
        splashView = $adview;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFinish();
    }
}
