/*
 * Handles the result of a Toutiao feed ad request for one code ID. Loaded ads are appended to the
 * owning ToutiaoNativeImpl's feedCache under that code ID, then the AdListener is told of the
 * load. Failures are logged and passed on as a NATIVE AdvertiseError.
 */
package com.tormelin.advertise.toutiao;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.util.ArrayList;
import java.util.List;

class ToutiaoFeedAdListener implements TTAdNative.FeedAdListener {
    final ToutiaoNativeImpl owner;
    final String codeId;
    /**
     * Called without a null check in both callbacks, so it must be non-null.
     */
    final AdListener listener;

    ToutiaoFeedAdListener(ToutiaoNativeImpl owner, String codeId, AdListener listener) {
        this.owner = owner;
        this.codeId = codeId;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("ToutiaoNativeImpl", "code:" + code + ",message:" + message);
        AdvertiseError error = new AdvertiseError(
                AdSdkType.TOUTIAO,
                AdType.NATIVE,
                AdManagerProvider.appId,
                codeId,
                code,
                message);
        listener.onAdError(error);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // The cache list is created on the first load for codeId and kept; each later load adds to
        // it, so ads from several requests accumulate.
        List<TTFeedAd> ttFeedAds = owner.feedCache.get(codeId);
        if (ttFeedAds == null) {
            ttFeedAds = new ArrayList<TTFeedAd>();
            owner.feedCache.put(codeId, ttFeedAds);
        }
        ttFeedAds.addAll(list);
        listener.onAdLoaded(AdSdkType.TOUTIAO,
                AdType.NATIVE, AdManagerProvider.appId
                , codeId);
    }

}
