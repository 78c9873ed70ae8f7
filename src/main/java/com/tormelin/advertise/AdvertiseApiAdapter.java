/*
 * Gives empty bodies for most AdvertiseApi methods so a subclass overrides only what it needs:
 * void methods do nothing, getAdView, getAAId and loadRewardAd return null, and isSupportGoogleAds
 * returns false. configAdvertise, requestAd and isSupport stay abstract, so every concrete
 * subclass must still supply them.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdvertiseApiAdapter implements AdvertiseApi{

    @Override
    public void init(Context context, String sdkPublisherId, String sdkPlacementId) {

    }

    @Override
    public View getAdView(Context context, int numAdsRequested, String testDeviceId, int layoutId) {
        return null;
    }

    @Override
    public void bindView(View mAdinfo, int informationId, String information) {

    }

    @Override
    public boolean isSupportGoogleAds() {
        return false;
    }

    @Override
    public void fetchSplashAD(Activity activity, ViewGroup adlayout, View skipContainer, String appId, SplashAdListener splashAdListener, AdSdkType adSdkType) {

    }

    @Override
    public void hideAd() {

    }

    @Override
    public String getAAId() {
        return null;
    }

    @Override
    public RewardAdBase loadRewardAd(Context context, String adId, AdSdkType sdkType, RewardAdListener adapter, boolean preLoad) {
        // A null here makes AdvertiseFactory's group move on and ask the next implementation for a
        // reward ad.
        return null;
    }

    @Override
    public void loadFaceBookNativeAd(Context context, String fbBookBottomAdId, ViewGroup adLayout) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

}
