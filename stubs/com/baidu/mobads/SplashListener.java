/*
 * Stand-in for the Baidu ad SDK, which no registry serves: the events of a SplashAd. The stand-in
 * only ever calls onAdFailed.
 */
package com.baidu.mobads;

public interface SplashListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
