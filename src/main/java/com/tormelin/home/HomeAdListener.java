/*
 * Ad callback for the ads that AdPullHandler shows; both callbacks are empty, so a load or an
 * error has no effect here, and the handler is only kept as a reference.
 */
package com.tormelin.home;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

class HomeAdListener implements AdListener {
    final AdPullHandler handler;

    HomeAdListener(AdPullHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appId, String positionId) {
    }

    @Override
    public void onAdError(AdvertiseError error) {
    }
}
