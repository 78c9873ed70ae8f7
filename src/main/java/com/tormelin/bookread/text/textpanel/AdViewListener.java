/*
 * Ad callback that makes the ad container and ad view visible once the ad reports it was shown.
 * Load and click events are ignored, and errors are only logged.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.changdulib.Logger;

class AdViewListener implements AdInteractionListener {
    final ReadAdManager panel;
    final ViewGroup adContainer;
    final View adView;

    AdViewListener(ReadAdManager panel, ViewGroup adContainer, View adView) {
        this.panel = panel;
        this.adContainer = adContainer;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
    }

    @Override
    public void onAdError(AdvertiseError adError) {
        Logger.e(adError);
    }

    @Override
    public void onAdShow(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
        // Each view is null-checked on its own, so a missing container still lets the ad view
        // appear, and the reverse.
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClick(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
    }
}
