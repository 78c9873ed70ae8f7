package com.tormelin.advertise.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tormelin.advertise.SplashAdListener;

/**
 * SplashAdHelper's load and interaction listener. Every load outcome first cancels the helper's
 * timeout task; a shown splash runs the helper's own countdown instead of the SDK's.
 */
class SplashHelperLoadListener implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    final ViewGroup container;
    final SplashAdListener listener;

    SplashHelperLoadListener(ViewGroup container, SplashAdListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        container.removeCallbacks(SplashAdHelper.timeoutTask);
        listener.onAdFailed(code);
    }

    @Override
    public void onTimeout() {
        container.removeCallbacks(SplashAdHelper.timeoutTask);
        listener.onAdClose();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        container.removeCallbacks(SplashAdHelper.timeoutTask);
        container.removeAllViews();
        container.addView(ad.getSplashView());
        ad.setNotAllowSdkCountdown();
        ad.setSplashInteractionListener(this);
    }

    @Override
    public void onAdClicked(View view, int type) {
        listener.onAdClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        SplashAdHelper.countdown(container, listener, 5000L);
    }

    @Override
    public void onAdSkip() {
        listener.onAdClose();
    }

    @Override
    public void onAdTimeOver() {
        listener.onAdClose();
    }
}
