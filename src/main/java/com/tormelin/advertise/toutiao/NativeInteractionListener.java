/*
 * Forwards native banner interactions to the app's listener under the banner ad type and the given
 * slot id. A listener that is not an AdInteractionListener, null included, gets none of them.
 */
package com.tormelin.advertise.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

class NativeInteractionListener implements TTNativeAd.AdInteractionListener {

    final ToutiaoCustomBannerImpl owner;

    final AdListener listener;

    final String slotId;

    NativeInteractionListener(ToutiaoCustomBannerImpl owner, AdListener listener, String slotId) {
        this.owner = owner;
        this.listener = listener;
        this.slotId = slotId;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd pAngleNativeAd) {
        // A click on the ad's whole view and a click on the creative button both become onAdClick,
        // so the caller cannot tell them apart.
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdClick(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId);
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd bannerNativeAd) {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdClick(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        // The show event is reported once per SDK callback, with the same app and slot ids as the
        // click events.
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdShow(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId);
        }
    }
}
