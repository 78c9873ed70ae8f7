/*
 * Routes the app's generic ad calls to this package's Tencent helpers: banner and native express
 * go to the static TencentAdHelper, splash to TencentSplashLoader and TencentAdViewGenerator, and
 * native video to the NativeVideoLoader this object owns. init must run first, as it stores the
 * context and fills the shared AppIdConfig.appId that the loaders pass to the SDK.
 */
package com.tormelin.advertise.tencent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.advertise.RewardAdBase;
import com.tormelin.advertise.RewardAdListener;
import com.tormelin.advertise.SplashAdListener;

/**
 * Tencent implementation of AdvertiseApi. Every call that takes an AdSdkType does nothing, or
 * returns false, for any SDK other than TENCENT.
 */
public class AdvertiseImpl implements AdvertiseApi {

    /**
     * Set only by init and handed to TencentAdHelper.requestAd, so a request made before init
     * passes null.
     */
    private Context baseContext;
    /**
     * Each object has its own loader, so video ads cached by requestAd are visible only to
     * configAdvertise on this same object.
     */
    NativeVideoLoader nativeVideo = new NativeVideoLoader();

    @Override
    public void init(Context base, String faceBookPlacementId, String vkId) {
        baseContext = base;
        // Filled before any load, as each SDK object created in this package reads
        // AppIdConfig.appId when it is built.
        AppIdConfig.appId = AppMetaData.getMetaData(base, AppIdConfig.APP_ID_KEY);
        nativeVideo.init(base);
    }

    @Override
    public View getAdView(Context context, int layoutID, String pos, int style) {
        return TencentAdViewGenerator.getAdView(context, layoutID, pos, style);
    }

    @Override
    public void bindView(View layout, int imageResId, String title) {
        TencentAdViewGenerator.bindView(layout, imageResId, title);
    }

    @Override
    public void loadFaceBookNativeAd(Context context, String adId, ViewGroup layout) {

    }

    @Override
    public boolean isSupportGoogleAds() {
        return TencentAdViewGenerator.isSdkSupported();
    }

    @Override
    public void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashAdListener adCallback, AdSdkType type) {
        TencentAdViewGenerator.showSplash(activity, adContainer, skipContainer, posId, adCallback, type);
    }

    @Override
    public boolean configAdvertise(ViewGroup adContainer, AdSdkType adSdkType, AdType type, String posId, Object key, AdListener callback) {
        boolean result = false;
        if (adSdkType != AdSdkType.TENCENT) {
            return false;
        }
        // type must not be null, since switching on a null enum throws NullPointerException.
        // SPLASH needs an AdCountdownListener and NATIVE_VIDEO an AdInteractionListener, or a
        // non-null callback of another type fails the cast with ClassCastException; types with no
        // case return false.
        switch (type) {
            case NATIVE:
            case BANNER:
                return TencentAdHelper.configureAd(adContainer, type, posId, key, callback);
            case SPLASH:
                return TencentSplashLoader.showSplash(adContainer, posId, key, (AdCountdownListener) callback);
            case NATIVE_VIDEO:
                return nativeVideo.showAd(adContainer, posId, key, (AdInteractionListener) callback);
        }

        return result;
    }

    @Override
    public boolean isSupport(AdSdkType adSdkType, AdType type) {

        if (adSdkType != AdSdkType.TENCENT) {
            return false;
        }

        boolean success = false;
        // NATIVE and SPLASH fall through into the BANNER case, so just those three give true.
        switch (type) {

            case NATIVE:
            case SPLASH:
                //信息流广告
                //开屏广告
            case BANNER:
                //横幅广告
                success = true;
                break;
        }

        return success;
    }

    @Override
    public void requestAd(AdSdkType adSdkType, AdType type, String posId, AdListener callback) {
        if (adSdkType != AdSdkType.TENCENT) {
            return;
        }

        // NATIVE_VIDEO loads into this object's nativeVideo cache; every other type goes to
        // TencentAdHelper.requestAd, which starts a load only for NATIVE.
        switch (type) {
            case NATIVE_VIDEO:
                nativeVideo.loadAd(posId, callback);
                break;
            default:
                TencentAdHelper.requestAd(baseContext, type, posId, callback);
                break;
        }


    }

    @Override
    public void hideAd() {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroys the native express views that were rendered inside this activity.
        TencentAdHelper.destroyActivityAds(activity);
    }

    @Override
    public String getAAId() {
        return null;
    }

    @Override
    public RewardAdBase loadRewardAd(Context context, String posId, AdSdkType adSdkType, RewardAdListener rewardAdListener, boolean loadNow) {
        return null;
    }
}
