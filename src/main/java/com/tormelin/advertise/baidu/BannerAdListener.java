/*
 * Adapts the SDK's banner callbacks to the shared AdListener, tagging each event with the SDK
 * type, ad type and slot id captured at creation, plus the manager's app id.
 */
package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;

import org.json.JSONObject;

class BannerAdListener implements AdViewListener {

    final BannerAdManager manager;
    final AdListener listener;
    final AdSdkType sdkType;
    final AdType adType;
    final String slotId;

    BannerAdListener(BannerAdManager manager, AdListener taListener, AdSdkType adSdkType
            , AdType adType, String slotId) {
        this.manager = manager;
        this.listener = taListener;
        this.sdkType = adSdkType;
        this.adType = adType;
        this.slotId = slotId;
    }

    @Override
    public void onAdSwitch() {
        // A creative switch is only logged; no listener is told.
        Log.w("BaiduBannerImpl", "onAdSwitch");
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        // Show and click events go out only when the caller's listener also implements
        // AdInteractionListener; a plain AdListener sees only loaded and error events.
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdShow(sdkType, adType, manager.appId, slotId);
        }
    }

    @Override
    public void onAdReady(AdView adView) {
        listener.onAdLoaded(sdkType, adType, manager.appId, slotId);
    }

    @Override
    public void onAdFailed(String errInfo) {
        // The SDK gives only a text reason, so the numeric code is always 0.
        AdvertiseError error = new AdvertiseError(sdkType, adType, manager.appId, slotId, 0, errInfo);
        listener.onAdError(error);
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdClick(sdkType, adType, manager.appId, slotId);
        }
    }

    /**
     * Closing is not passed on to the listener.
     */
    @Override
    public void onAdClose(JSONObject jsonObject) {
    }
}
