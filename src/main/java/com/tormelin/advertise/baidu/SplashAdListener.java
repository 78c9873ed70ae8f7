/*
 * Bridges the SDK's splash callbacks to an AdCountdownListener for a single showSplash call.
 * Dismissal, failure and presentation each first cancel the pending timeout task on the container,
 * so the timeout's onAdClosed runs only if none of them arrives in time. A click does not cancel
 * the timeout.
 */
package com.tormelin.advertise.baidu;

import android.util.Log;
import android.view.ViewGroup;

import com.baidu.mobads.SplashListener;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;

class SplashAdListener implements SplashListener {
    final SplashAdManager manager;
    final Runnable timeoutRunnable;
    final ViewGroup container;
    final AdCountdownListener listener;
    final String slotId;

    SplashAdListener(SplashAdManager splashAdManager, Runnable timeoutRunnable, ViewGroup container, AdCountdownListener taListener, String slotId) {
        this.manager = splashAdManager;
        this.timeoutRunnable = timeoutRunnable;
        this.container = container;
        this.listener = taListener;
        this.slotId = slotId;
    }

    @Override
    public void onAdDismissed() {
        Log.i("BaiduSplashImpl", "onAdDismissed");
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        listener.onAdClosed();
    }

    @Override
    public void onAdFailed(String reason) {
        Log.i("BaiduSplashImpl", "onAdFailed" + reason);
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        // The SDK gives only a text reason, so the code is always 0.
        AdvertiseError error = new AdvertiseError(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId, 0, reason);
        listener.onAdError(error);
    }

    @Override
    public void onAdPresent() {
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        // onAdShow is sent before the countdown starts, so the listener sees the show before the
        // first onCountdown.
        listener.onAdShow(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId);
        // Showing starts the one-second countdown ticks, which end with onAdClosed.
        SplashAdManager.scheduleCountdown(container, listener, 5000L);// 开屏展示正常
    }

    @Override
    public void onAdClick() {
        listener.onAdClick(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId);
    }
}
