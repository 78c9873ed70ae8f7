package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.b_2;
import com.tormelin.advertise.AdError2;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

import org.json.JSONObject;

/**
 * Relays banner events to the AdListener, tagged with SDK type, ad type, app id and slot id. Show
 * and click reach only AdInteractionListener implementations.
 */
class BannerAdListener implements b_2 {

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
    public void a() {
        Log.w("BaiduBannerImpl", "onAdSwitch");
    }

    @Override
    public void a(JSONObject jsonObject) {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdShow(sdkType, adType, manager.appId, slotId);
        }
    }

    @Override
    public void a(AdView adView) {
        listener.onAdLoaded(sdkType, adType, manager.appId, slotId);
    }

    @Override
    public void a(String errInfo) {
        // The error code is always 0 here, and errInfo carries the detail.
        AdError2 error = new AdError2(sdkType, adType, manager.appId, slotId, 0, errInfo);
        listener.onAdError(error);
    }

    @Override
    public void b(JSONObject jsonObject) {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdClick(sdkType, adType, manager.appId, slotId);
        }
    }

    @Override
    public void c(JSONObject jsonObject) {
    }
}
