/*
 * Handles taps on SplashActivity's skip label.
 */
package com.tormelin.splash;

import android.view.View;

import com.tormelin.util.Utils;

class TimerClickListener implements View.OnClickListener {

    final SplashActivity activity;

    TimerClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only when Utils.hasDebugFlags accepts the view's hash code with 3000 does the tap mark
        // the skip and repost the timeout 1 ms out, so it fires almost at once.
        if (Utils.hasDebugFlags(v.hashCode(), 3000)) {
            activity.userSkipped = true;
            activity.startCountdown(1);
        }
    }
}
