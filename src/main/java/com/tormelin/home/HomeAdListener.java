package com.tormelin.home;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

/**
 * Receives startup ad callbacks; both events are ignored.
 */
class HomeAdListener implements AdListener {
    final AdPullHandler handler;

    HomeAdListener(AdPullHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdLoaded(AdSdkType adSdkType, AdType adType, String s, String s1) {
    }

    @Override
    public void onAdError(AdvertiseError adError2) {
    }
}
