/*
 * Shows or hides SplashActivity's loading view after a delay; setLoadingVisible posts it.
 */
package com.tormelin.splash;

import android.view.View;

class VisibilityRunnable implements Runnable {

    final SplashActivity activity;
    final boolean visible;

    VisibilityRunnable(SplashActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // The view is checked again here because this runs only after the post delay.
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
