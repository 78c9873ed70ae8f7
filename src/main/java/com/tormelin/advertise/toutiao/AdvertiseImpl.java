/*
 * Exposes the Toutiao SDK through the AdvertiseApi interface by routing each call to one of five
 * helpers chosen by AdType. init creates the helpers and must run before requestAd or
 * configAdvertise, which dereference them without null checks. Calls for any AdSdkType other than
 * TOUTIAO are ignored or return false. Splash display goes through SplashAdHelper in the
 * deprecated fetchSplashAD, and onDestroy releases only the normal banner.
 */
package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.advertise.RewardAdBase;
import com.tormelin.advertise.RewardAdListener;
import com.tormelin.advertise.SplashAdListener;

/**
 * AdvertiseApi backed by the Toutiao SDK. Several service methods always throw
 * RuntimeException, so only the calls listed in isSupport, requestAd and configAdvertise do work.
 */
public class AdvertiseImpl implements AdvertiseApi {
    private static final String TAG = "AdvertiseImpl";
    /**
     * These five helpers stay null until init runs; each serves one AdType in configAdvertise.
     */
    private ToutiaoSplashLoader splashImpl;
    private ToutiaoNativeImpl nativeImpl;
    private ToutiaoCustomBannerImpl bannerImpl;
    private ToutiaoRewardVideoImpl rewardImpl;
    private ToutiaoCustomBanner normalBanner;

    @Override
    public void init(Context context, String appId, String appName) {
        // Calling init again replaces all five helpers; the old normal banner is not destroyed
        // first.
        splashImpl = new ToutiaoSplashLoader();
        nativeImpl = new ToutiaoNativeImpl(context);
        bannerImpl = new ToutiaoCustomBannerImpl(context);
        rewardImpl = new ToutiaoRewardVideoImpl(context);
        normalBanner = new ToutiaoCustomBanner(context);
    }

    @Override
    public View getAdView(Context context, int adType, String unitId, int width) {
        // Like the other unsupported members, fails with RuntimeException instead of returning a
        // default.
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public void bindView(View view, int adType, String unitId) {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public boolean isSupportGoogleAds() {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public boolean isSupport(AdSdkType adSdkType, AdType adType) {
        // Only TOUTIAO with NATIVE, BANNER, NORMAL_BANNER, SPLASH or REWARDED_VIDEO is supported;
        // any other ad type falls out of the switch to false.
        if (adSdkType == AdSdkType.TOUTIAO) {
            switch (adType) {
                case NATIVE:
                case BANNER:
                case NORMAL_BANNER:
                case SPLASH:
                case REWARDED_VIDEO:
                    return true;
            }
        }
        return false;
    }

    @Override
    public void requestAd(AdSdkType adSdkType, AdType adType, String unitId, AdListener listener) {

        if (adSdkType != AdSdkType.TOUTIAO)
            return;
        // Only NATIVE and BANNER can be preloaded; every other ad type reaches the default branch
        // and the listener hears nothing.
        switch (adType) {
            case NATIVE:
                nativeImpl.preload(unitId, listener);
                break;
            case BANNER:
                bannerImpl.preload(unitId, listener);
                break;
            default:
                break;

        }
    }

    @Override
    @Deprecated
    public void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, final String posId, final SplashAdListener listener, final AdSdkType adSdkType) {
        // Delegates to SplashAdHelper rather than splashImpl. skipContainer is not passed on.
        if (adSdkType == AdSdkType.TOUTIAO) {
            SplashAdHelper.show(activity, container, posId, listener);
        }
    }


    @Override
    public void hideAd() {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public String getAAId() {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public RewardAdBase loadRewardAd(Context context, String unitId, AdSdkType adSdkType, RewardAdListener listener, boolean preload) {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public void loadFaceBookNativeAd(Context context, String unitId, ViewGroup container) {
        throw new RuntimeException("unsupport!!!");
    }

    @Override
    public boolean configAdvertise(ViewGroup container, AdSdkType adSdkType, AdType adType, final String unitId, Object data, final AdListener listener) {
        if (adSdkType != AdSdkType.TOUTIAO)
            return false;
        switch (adType) {
            case NATIVE:
                return nativeImpl.loadAd(container, unitId, data, listener);
            case BANNER:
                return bannerImpl.loadNativeAd(container, unitId, data, listener);
            case SPLASH:
                // SPLASH needs the listener to be an AdCountdownListener; any other AdListener
                // makes this cast throw ClassCastException.
                return splashImpl.loadSplashAd2(container, unitId, data, (AdCountdownListener) listener);
            case REWARDED_VIDEO:
                return rewardImpl.loadRewardVideo(container, unitId, data, listener);
            case NORMAL_BANNER:
                // Goes to normalBanner, whose loaded ad is the one onDestroy releases.
                return normalBanner.loadBanner(container, unitId, data, listener);
            default:
                return false;

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only normalBanner is released; the null check covers a call made before init.
        if (normalBanner != null) {
            normalBanner.destroy();
        }
    }

}
