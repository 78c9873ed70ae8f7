/*
 * Posted by SplashActivity.startCountdown; when its delay ends, it tells the presenter that the
 * splash timed out and enables skipping.
 */
package com.tormelin.splash;

import com.tormelin.mvp.advertise.AdvertiseContract;

class TimeoutRunnable implements Runnable {

    final SplashActivity activity;

    TimeoutRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no presenter there is nothing to notify, so the run ends here.
        if (activity.getMvpPresenter() == null) return;
        ((AdvertiseContract.SplashPresenter) activity.getMvpPresenter()).onTimeout();
        ((AdvertiseContract.SplashPresenter) activity.getMvpPresenter()).setSkipEnabled(true);
    }
}
