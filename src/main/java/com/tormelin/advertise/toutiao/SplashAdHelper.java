/*
 * Requests a splash ad, guarded by a fallback timeout task posted on the container. The loader and
 * the timeout task live in static fields, so each call to show replaces the previous ones.
 * countdown reports the remaining time once a second and calls onAdShow when it reaches zero.
 */
package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tormelin.advertise.SplashAdListener;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

public class SplashAdHelper {

    private static final int SPLASH_TIMEOUT_MS = 5000;
    private static TTAdNative adNative;

    static String TAG = "SplashViewGenerator";

    static Runnable timeoutTask;

    public static void show(Activity mActivity, ViewGroup mContainer, String codeId, SplashAdListener splashAdListener){
        timeoutTask = new SplashHelperTimeoutTask(splashAdListener);
        // The fallback runs 6000 ms after posting, one second after the 5000 ms timeout passed to
        // loadSplashAd.
        mContainer.postDelayed(timeoutTask, SPLASH_TIMEOUT_MS + 1000);

        adNative = AdManagerProvider.getAdManager(mActivity.getApplicationContext()).createAdNative(mActivity);
        requestSplash(mContainer, codeId, splashAdListener);
    }

    private static void requestSplash(ViewGroup mContainer, String codeId, SplashAdListener splashAdListener) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadSplashAd(adSlot, new SplashHelperLoadListener(mContainer, splashAdListener), SPLASH_TIMEOUT_MS);
    }

    static void countdown(final ViewGroup container, final SplashAdListener splashAdListener, long millisUntilFinished) {
        if(container != null)
            if(millisUntilFinished > 0) {
                // The value is decremented before it is reported, so an input of 3000 reports 2000
                // and hands 2000 to the posted task. A null container ends the countdown with
                // neither a tick nor onAdShow.
                millisUntilFinished = millisUntilFinished - 1000;
                splashAdListener.onCountdown(millisUntilFinished);
                container.postDelayed(new FeedCountdownTask(container, splashAdListener, millisUntilFinished), 1000);
            }
            else
                splashAdListener.onAdShow();
    }
}
