/*
 * Implements every AdvertiseApi method as a no-op: void methods do nothing, the object-returning
 * ones return null, and configAdvertise and isSupport return false.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdvertiseApiStubImpl implements AdvertiseApi {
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
        // Unlike every other answer in this class, this one is true, so a caller is told Google
        // ads are supported while each ad call still does nothing.
        return true;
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
    public RewardAdBase loadRewardAd(Context context, String adId, AdSdkType sdkType, RewardAdListener adapter,boolean preLoad) {
        return null;
    }

    @Override
    public void loadFaceBookNativeAd(Context context, String fbBookBottomAdId, ViewGroup adLayout) {

    }

    @Override
    public boolean configAdvertise(ViewGroup adLayout, AdSdkType advertiseSdkType, AdType advertiseType, String unitId, Object adapter, AdListener callback) {
        // False tells a caller such as AdvertiseFactory's group that nothing was configured, so
        // the group goes on to try the next implementation.
        return false;
    }

    @Override
    public void requestAd(AdSdkType advertiseSdkType, AdType advertiseType, String unitId, AdListener credits) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean isSupport(AdSdkType advertiseSdkType, AdType advertiseType) {
        return false;
    }
}
