/*
 * Callbacks for a reward ad's display, the reward granted (type, name, amount), errors, clicks and
 * how it ends.
 */
package com.tormelin.advertise;

public interface RewardAdListener {
    void onAdShow();
    void onReward(String rewardType, String rewardName, int rewardAmount);
    void onAdError(int code, String message);
    void onAdClick();
    void onAdClose();
    void onAdSkip();
    void onAdComplete();
}
