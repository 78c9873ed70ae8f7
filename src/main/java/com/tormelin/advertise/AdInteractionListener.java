package com.tormelin.advertise;

/**
 * An AdListener that also hears when the ad is shown and clicked.
 */
public interface AdInteractionListener extends AdListener {
    void onAdShow(AdSdkType sdkType, AdType adType, String appId, String positionId);

    void onAdClick(AdSdkType sdkType, AdType adType, String appId, String positionId);
}
