/*
 * Defines the ad operations an implementation provides: setup through init, configuring or
 * requesting ads by SDK, format and unit id, building and binding ad views, splash and reward ads,
 * and cleanup through onDestroy. AdvertiseFactory puts several implementations behind this same
 * interface, and AdvertiseApiAdapter and AdvertiseApiStubImpl supply empty defaults.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface AdvertiseApi {
    void init(Context context, String sdkPublisherId, String sdkPlacementId);

    <T extends AdListener> boolean configAdvertise(ViewGroup adLayout, AdSdkType advertiseSdkType, AdType advertiseType, String unitId, Object adapter , T callback);

    void requestAd(AdSdkType advertiseSdkType, AdType advertiseType, String unitId, AdListener credits);

    View getAdView(Context context, int numAdsRequested, String testDeviceId, int layoutId);

    void bindView(View mAdinfo, int informationId, String information);

    boolean isSupportGoogleAds();

    @Deprecated
    void fetchSplashAD(Activity activity, ViewGroup adlayout, View skipContainer, String appId, SplashAdListener splashAdListener, AdSdkType adSdkType);

    void hideAd();

    String getAAId();

    RewardAdBase loadRewardAd(Context context,String adId,AdSdkType sdkType,RewardAdListener adapter,boolean preLoad);

    void loadFaceBookNativeAd(Context context, String fbBookBottomAdId,ViewGroup adLayout);

    void onDestroy(Activity activity);

    boolean isSupport(AdSdkType advertiseSdkType , AdType advertiseType);
}
