/*
 * Runnable that calls requestAd on the foreground splash activity; onCreate runs it.
 */
package com.tormelin.splash;

class RequestAdTask implements Runnable {

    final ForeGroundSplashActivity activity;

    RequestAdTask(ForeGroundSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAd();
    }
}
