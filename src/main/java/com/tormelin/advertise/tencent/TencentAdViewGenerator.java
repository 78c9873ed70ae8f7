/*
 * Starts a Tencent splash ad for an activity and relays the SDK's splash events to the app's
 * SplashAdListener. showSplash picks the SDK by AdSdkType. For TENCENT only, it reads the shared
 * AppIdConfig.appId and passes everything to showSplashAd, which builds a SplashAD with an
 * anonymous listener. The view-based methods getAdView and bindView do no work.
 */
package com.tormelin.advertise.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.SplashAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广告View生成器
 *
 */
public class TencentAdViewGenerator {

    private static final String TAG = "ViewGenerator";

    /**
     * True on API level 9 and above; the check reads only Build.VERSION.SDK_INT.
     */
    public static boolean isSdkSupported(){
        return Build.VERSION.SDK_INT >= 9;
    }

    /**
     * Any AdSdkType other than TENCENT falls to the default branch and returns without calling
     * splashCallback, so the caller gets no close or failure event.
     */
    public static void showSplash(final Activity activity, ViewGroup container, View skipContainer, String codeId, final SplashAdListener splashCallback, AdSdkType adSdkType) {
        Log.e("splash", "=========================我运行了");
        switch (adSdkType) {
            case TENCENT:
                String appId = AppIdConfig.appId;
                showSplashAd(activity, container, skipContainer, appId, codeId, splashCallback);
                break;
            default:
                break;
        }
    }

    /**
     * This variant reports through SplashAdListener and passes only the error code on failure. The
     * skip view is not tagged here.
     */
    private static void showSplashAd(Activity activity, ViewGroup container, View skipContainer, String appId, String codeId, final SplashAdListener splashCallback) {
        // Drops any click listener already set on the skip view before the SDK receives it.
        skipContainer.setOnClickListener(null);
        // The SplashAD is not stored, so nothing here can cancel it; results reach splashCallback
        // only through the listener below.
        new SplashAD(activity, container, skipContainer, appId, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Every callback tolerates a null SplashAdListener.
                if (splashCallback != null) {
                    splashCallback.onAdClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The error message goes only to this log line.
                Log.e(TAG, "tencent ad error ====code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                if (splashCallback != null) {
                    splashCallback.onAdFailed(adError.getErrorCode());
                }
            }

            @Override
            public void onADPresent() {
                if (splashCallback != null) {
                    splashCallback.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (splashCallback != null) {
                    splashCallback.onAdClick();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (splashCallback != null) {
                    // millisUntilFinished is passed through unchanged, in milliseconds.
                    splashCallback.onCountdown(millisUntilFinished);
                }

            }

            // Presentation reaches the callback through onAdShow only, so this stays empty.
            @Override
            public void onADExposure() {

            }
        }, 3000);
    }


    /**
     * Always returns null whatever the arguments, so callers must not assume a view.
     */
    public static View getAdView(Context context,int adType,String unitId,int width){
        return null;
    }

    /**
     * Empty body; the view and its binding are left as they are.
     */
    public static void bindView(View view,int adType,String unitId){

    }

}
