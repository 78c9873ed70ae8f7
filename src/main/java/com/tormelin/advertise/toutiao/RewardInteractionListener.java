/*
 * Relays the reward video's playback events from the SDK to the caller's callback held by the
 * parent load listener. Each event is tagged with the Toutiao SDK, the rewarded-video type, the
 * shared app id and the parent's code id. Close and reward events go out only when that callback
 * is an AdListener2, and video completion is only logged.
 */
package com.tormelin.advertise.toutiao;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;
import com.tormelin.changdulib.Logger;

class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoLoadListener parent;
    RewardInteractionListener(RewardVideoLoadListener parent)
    {
        this.parent = parent;
    }



    @Override
    public void onAdShow() {
        parent.callback.onAdShow(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, parent.codeId);
    }

    @Override
    public void onAdVideoBarClick() {
        parent.callback.onAdClick(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, parent.codeId);
    }

    @Override
    public void onAdClose() {
        // instanceof is false for a null callback, so this also covers the case with no callback.
        if (parent.callback instanceof AdListener2)
            ((AdListener2)parent.callback).onAdClose(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, parent.codeId);
    }

    @Override
    public void onVideoComplete() {
        Logger.e("onVideoComplete");
    }

    @Override
    public void onVideoError() {
        // A playback failure is reported with the fixed code 999.
        if (parent.callback != null)
            parent.callback.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, parent.codeId, 999, "rewardVideoAd  play error"));
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // rewardVerify, rewardAmount and rewardName are not passed on; the callback only learns
        // that a reward happened.
        if (parent.callback instanceof AdListener2)
            ((AdListener2)parent.callback).onAdReward(AdSdkType.TOUTIAO, AdType.REWARDED_VIDEO, AdManagerProvider.appId, parent.codeId);
    }

    @Override
    public void onSkippedVideo() {
    }
}
