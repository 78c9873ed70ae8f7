/*
 * Forwards the SDK's splash callbacks, each after a log line, to the older SplashAdListener used
 * by the deprecated fetchSplashAD path.
 */
package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.SplashListener;

class FetchSplashListener implements SplashListener {
    final AdvertiseImpl advertiser;
    final com.tormelin.advertise.SplashAdListener listener;

    FetchSplashListener(AdvertiseImpl advertiser, com.tormelin.advertise.SplashAdListener listener) {
        this.advertiser = advertiser;
        this.listener = listener;
    }

    @Override
    public void onAdDismissed() {
        Log.i("baiduAdvertiseImpl", "onAdDismissed");
        listener.onAdClose();
    }

    @Override
    public void onAdFailed(String reason) {
        Log.i("baiduAdvertiseImpl", "onAdFailed" + reason);
        // The listener takes an int, so only the reason's String hash code is passed on; the text
        // itself appears only in the log.
        listener.onAdFailed(reason.hashCode());
    }

    @Override
    public void onAdPresent() {
        Log.i("baiduAdvertiseImpl", "onAdPresent");
        listener.onAdShow();
    }

    @Override
    public void onAdClick() {
        Log.i("baiduAdvertiseImpl", "onAdClick");
        listener.onAdClick();
    }
}
