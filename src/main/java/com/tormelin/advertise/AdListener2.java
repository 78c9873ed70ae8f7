package com.tormelin.advertise;

/**
 * Reward video listener: besides show and click it hears the reward, the close and the end of
 * the video.
 */
public interface AdListener2 extends AdInteractionListener {
    void onAdReward(AdSdkType sdkType, AdType adType, String appId, String positionId);

    void onAdClose(AdSdkType sdkType, AdType adType, String appId, String positionId);

    void onAdComplete(AdSdkType sdkType, AdType adType, String appId, String positionId);
}
