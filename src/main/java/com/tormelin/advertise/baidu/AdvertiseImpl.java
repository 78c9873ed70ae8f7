/*
 * Routes Baidu ad requests to one banner, one splash and one native manager, which init creates
 * and configAdvertise and requestAd pick by ad type. Every public entry point first checks that
 * the SDK type is BAIDU, and for any other type it returns false or does nothing. This lets a
 * caller offer the same request to several adapters. init must run before configAdvertise,
 * requestAd or onDestroy, because those methods use the managers it builds.
 */
package com.tormelin.advertise.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashAd;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApiAdapter;

/**
 * 百度广告的入口
 */
public class AdvertiseImpl extends AdvertiseApiAdapter{
    private static final String TAG = "baiduAdvertiseImpl";
    private Context context;
    BannerAdManager baiduBanner;
    SplashAdManager baiduSplash;
    NativeAdManager baiduNative;

    @Override
    public void init(Context context, String appId, String adHostUrl) {
        this.context = context;
        super.init(context, appId, adHostUrl);

        // Called before the managers are created, so the setting is already in place for every
        // request they make.
        AdSettings.setSupportHttps(true);

        baiduBanner = new BannerAdManager(context);
        baiduSplash = new SplashAdManager(context);
        baiduNative = new NativeAdManager(context);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the banner views registered for this activity; the splash and native managers
        // keep no per-activity state that this call would clear.
        baiduBanner.destroyForActivity(activity);
    }

    @Override
    public boolean isSupport(AdSdkType adSdkType, AdType adType) {
        if (adSdkType != AdSdkType.BAIDU) {
            return false;
        }
        return adType == AdType.SPLASH || adType == AdType.BANNER || adType == AdType.NATIVE;
    }

    @Override
    @Deprecated
    public void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, String slotId, com.tormelin.advertise.SplashAdListener callback
            , AdSdkType adSdkType) {
        if (adSdkType != AdSdkType.BAIDU) {
            return;
        }
        FetchSplashListener splashAdListener = new FetchSplashListener(this, callback);
        // The SDK splash object is not kept. It reports through FetchSplashListener, which adapts
        // its callbacks to the older SplashAdListener interface.
        new SplashAd(activity, container, splashAdListener, slotId, true);
    }

    @Override
    public <T extends AdListener> boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdType adType, String slotId, Object key, T taListener) {
        if (adSdkType != AdSdkType.BAIDU) {
            return false;
        }
        switch (adType){
            case BANNER:
                return baiduBanner.showBanner(container, adSdkType, adType, slotId, key, taListener);
            case SPLASH:
                // For SPLASH the listener must implement AdCountdownListener, or this cast throws
                // ClassCastException.
                return baiduSplash.showSplash(container, slotId, key, (AdCountdownListener)taListener);
            case NATIVE:
                return baiduNative.showNative(container, slotId, key, taListener);
            default:
                return false;
        }

    }

    @Override
    public void requestAd(AdSdkType adSdkType, AdType adType, String slotId, AdListener taListener) {
        if (adSdkType != AdSdkType.BAIDU) {
            return;
        }
        switch (adType){
            case BANNER:
                baiduBanner.fetchBanner(adSdkType, adType, slotId, taListener);
                break;
            case SPLASH:
                baiduSplash.fetchSplash(adSdkType, adType, slotId, taListener);
                break;
            case NATIVE:
                // No SDK or ad type is passed, because NativeLoadListener reports BAIDU and NATIVE
                // itself.
                baiduNative.fetchNative(slotId, taListener);
                break;
            default:
        }
    }

}
