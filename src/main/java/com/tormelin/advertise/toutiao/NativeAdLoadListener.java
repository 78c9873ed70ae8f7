/*
 * Handles the result of one native banner request for ToutiaoCustomBannerImpl. A failed or empty
 * result becomes an AdvertiseError. Otherwise the first ad is taken, the toutiao_native_ad layout
 * is inflated into the container, and the owner binds title, images, dislike, action button and
 * interaction listeners to it.
 */
package com.tormelin.advertise.toutiao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.util.List;

class NativeAdLoadListener implements TTAdNative.NativeAdListener {

    final ToutiaoCustomBannerImpl owner;

    final AdListener listener;

    final String slotId;

    final ViewGroup container;

    NativeAdLoadListener(ToutiaoCustomBannerImpl owner, AdListener listener, String slotId, ViewGroup container) {
        this.owner = owner;
        this.listener = listener;
        this.slotId = slotId;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            AdvertiseError error = new AdvertiseError(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId, code, message);
            listener.onAdError(error);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // Only the first ad is used. A null list, an empty list or a null first element all count
        // as no fill with code 600.
        if (ads == null
                || ads.size() == 0
                || ads.get(0) == null) {
            if (listener != null) {
                AdvertiseError error = new AdvertiseError(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId, 600, "no fill ");
                listener.onAdError(error);
            }
            return;
        }
        if (listener != null) {
            // The listener hears of the load before the view is inflated or bound.
            listener.onAdLoaded(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId);
        }
        TTNativeAd nativeAd = ads.get(0);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // The view is inflated with the container as parent so it gets the container's layout
        // params, but it is not attached until the explicit addView below.
        View nativeAdView = inflater.inflate(R.layout.toutiao_native_ad, container, false);
        container.addView(nativeAdView);
        // Dropping the old button stops download-status callbacks from writing to it until
        // bindNativeView sets the new one.
        if (owner.actionButton != null) {
            owner.actionButton = null;
        }
        owner.bindNativeView(nativeAdView, nativeAd, slotId, listener);
    }
}
