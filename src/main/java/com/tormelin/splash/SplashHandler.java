/*
 * Handler that, on any message, gives SplashActivity's loading view the bookshelf loading
 * background; initViews sends one message after 500 ms.
 */
package com.tormelin.splash;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message content is ignored, so every message makes the same change.
        activity.loadingView.setBackgroundResource(R.drawable.bg_bookshelf_load);
    }
}
