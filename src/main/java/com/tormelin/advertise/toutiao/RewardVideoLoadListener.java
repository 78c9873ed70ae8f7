/*
 * Receives the reward video load result and shows the ad as soon as its material arrives, without
 * waiting for the cache callback. On load it reports onAdLoaded, sends playback events to a
 * RewardInteractionListener and download events to a RewardDownloadListener, then shows the ad in
 * the Activity held as context. Load errors and show failures both reach the callback as
 * onAdError.
 */
package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    final ToutiaoRewardVideoImpl owner;
    final AdInteractionListener callback;
    final String codeId;
    /**
     * Must be an Activity for the ad to be shown, since onRewardVideoAdLoad casts it.
     */
    final Context context;

    RewardVideoLoadListener(ToutiaoRewardVideoImpl owner, AdInteractionListener callback, String codeId, Context context)
    {
        this.owner = owner;
        this.callback = callback;
        this.codeId = codeId;
        this.context = context;
    }


    @Override
    public void onError(int code, String message) {
        // The SDK error code and message are passed through unchanged.
        if (callback != null)
            callback.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, codeId, code, message));
    }

    //视频广告加载后，视频资源缓存到本地的回调
    @Override
    public void onRewardVideoCached() {
    }

    //视频广告素材加载到，比如视频url等
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        if (callback != null)
            callback.onAdLoaded(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, codeId);
        // The listeners are attached before showRewardVideoAd so that the events of this showing
        // reach them.
        ad.setRewardAdInteractionListener(new RewardInteractionListener(this));
        ad.setDownloadListener(new RewardDownloadListener(this));//视频下载监听
        // If context is not an Activity the cast fails. The Throwable is printed, the ad is
        // not shown and the error is passed to the callback.
        try {
            ad.showRewardVideoAd((Activity)context);
        }catch (Throwable error)
        {
            error.printStackTrace();
            if (callback != null)
                callback.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, codeId, -1, String.valueOf(error)));
        }

    }
}
