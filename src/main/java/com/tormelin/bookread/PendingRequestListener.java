package com.tormelin.bookread;

import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;

/**
 * Listens for one SDK request of AdManager. The outcome applies to all pending ads that share its
 * sdkType, adType and positionId.
 */
final class PendingRequestListener implements AdListener {
    final AdManager.PendingAd pendingAd;

    PendingRequestListener(AdManager.PendingAd pendingAd) {
        this.pendingAd = pendingAd;
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appId, String positionId) {
        AdManager.retryPendingAds(pendingAd.sdkType, pendingAd.adType, appId, pendingAd.positionId);
    }

    @Override
    public void onAdError(AdvertiseError error) {
        AdManager.failPendingAds(pendingAd.sdkType, pendingAd.adType, null, pendingAd.positionId, error);
    }
}
