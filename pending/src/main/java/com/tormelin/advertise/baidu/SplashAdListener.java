package com.tormelin.advertise.baidu;

import android.util.Log;
import android.view.ViewGroup;

import com.baidu.mobads.n;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdError2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

/**
 * Each outcome except a click first removes the pending timeout task from the container.
 */
class SplashAdListener implements n {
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
    public void b() {
        Log.i("BaiduSplashImpl", "onAdDismissed");
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        listener.onAdClose();
    }

    @Override
    public void a(String reason) {
        Log.i("BaiduSplashImpl", "onAdFailed" + reason);
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        AdError2 error = new AdError2(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId, 0, reason);
        listener.onAdError(error);
    }

    @Override
    public void a() {
        if (timeoutRunnable != null) {
            container.removeCallbacks(timeoutRunnable);
        }
        listener.onAdShow(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId);
        // Showing starts the one-second countdown ticks, which end with onAdClose.
        SplashAdManager.scheduleCountdown(container, listener, 5000L);// 开屏展示正常
    }

    @Override
    public void c() {
        listener.onAdClick(AdSdkType.BAIDU, AdType.SPLASH, manager.appId, slotId);
    }
}
