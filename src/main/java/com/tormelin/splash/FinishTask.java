/*
 * Finishes the given splash activity when run; ForeGroundSplashActivity posts it as its delayed
 * auto-dismiss task.
 */
package com.tormelin.splash;

class FinishTask implements Runnable {

    final ForeGroundSplashActivity activity;

    FinishTask(ForeGroundSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
