package com.tormelin.advertise;

/**
 * Result of configAdvertise or requestAd: onAdLoaded when the provider has an ad for the position,
 * onAdError when it has none or fails.
 */
public interface AdListener {
    void onAdLoaded(AdSdkType sdkType, AdType adType, String appId, String positionId);

    void onAdError(AdvertiseError error);
}
