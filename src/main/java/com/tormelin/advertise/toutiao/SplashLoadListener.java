/*
 * Turns the splash load result into listener calls and, on success, puts the splash view into the
 * container. An error reports onAdError and a timeout reports onAdClosed. A loaded ad replaces the
 * container's children with its view, turns off the SDK countdown and hands later events to a
 * SplashInteractionListener, which runs the app's own countdown.
 */
package com.tormelin.advertise.toutiao;

import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

/**
 * Handles the splash load result. Every path first cancels the timeout guard so it cannot also
 * call onAdClosed.
 */
class SplashLoadListener implements TTAdNative.SplashAdListener {
    final ToutiaoSplashLoader owner;
    /**
     * Posted on container by loadSplashAd2 and removed through that same view.
     */
    final Runnable timeoutTask;
    final ViewGroup container;
    final String codeId;
    final AdCountdownListener listener;

    SplashLoadListener(ToutiaoSplashLoader owner, Runnable timeoutTask, ViewGroup container, String codeId, AdCountdownListener adCountdownListener)
    {
        this.owner = owner;
        this.timeoutTask = timeoutTask;
        this.container = container;
        this.codeId = codeId;
        this.listener = adCountdownListener;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        if (timeoutTask != null)
            container.removeCallbacks(timeoutTask);
        AdvertiseError error = new AdvertiseError(AdSdkType.TOUTIAO, AdType.SPLASH, AdManagerProvider.appId, codeId, code, message);
        // An error ends the splash through onAdError only, never onAdClosed.
        listener.onAdError(error);
        Log.d("ToutiaoSplashImpl", "code:" + code + ",message:" + message);
    }

    @MainThread
    @Override
    public void onTimeout() {
        // The SDK timeout is treated like a normal end: onAdClosed is called with no error object.
        if (timeoutTask != null)
            container.removeCallbacks(timeoutTask);
        listener.onAdClosed();
        Log.e("ToutiaoSplashImpl", "onTimeout");
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Log.d("ToutiaoSplashImpl", "开屏广告请求成功");
        if (timeoutTask != null)
            container.removeCallbacks(timeoutTask);
        View splashView = ttSplashAd.getSplashView();
        // Clears anything already in the container so the splash view is its only child.
        container.removeAllViews();
        //把SplashView 添加到ViewGroup中
        container.addView(splashView);
        //设置不开启开屏广告倒计时功能以及不显示跳过按钮
        ttSplashAd.setNotAllowSdkCountdown();

        // Set after the view is added; the interaction listener reads container, codeId and
        // listener from this object.
        ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(this));

        // 4: 下载类广告
        if (ttSplashAd.getInteractionType() == 4) {
            ttSplashAd.setDownloadListener(new SplashDownloadListener(this));
        }
    }
}
