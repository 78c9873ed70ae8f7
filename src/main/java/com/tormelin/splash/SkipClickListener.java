/*
 * Handles a tap on the skip label of the foreground splash screen.
 */
package com.tormelin.splash;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final ForeGroundSplashActivity activity;

    SkipClickListener(ForeGroundSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The posted dismissTask is removed first, so its finish call does not run again after
        // this one.
        activity.adContainer.removeCallbacks(activity.dismissTask);
        activity.finish();
    }
}
