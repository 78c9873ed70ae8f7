/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: the ad loader. Every
 * load answers "no ad" through the listener's onError, posted to the main thread as the SDK does.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** Code and message of the "no ad" answer. */
    public static final int NO_AD = 20001;
    static final String NO_AD_MESSAGE = "no ad (stand-in SDK)";

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noAd(listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noAd(listener);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        noAd(listener);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        noAd(listener);
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        noAd(listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(listener);
    }

    private static void noAd(final ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
