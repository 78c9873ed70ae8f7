/*
 * Relays the p callbacks of a splash ad to a VideoAdListener and logs each under
 * "BaiduSplashImpl": b() becomes onAdClose, a() becomes onSuccess, c() becomes onAdSkip, and
 * a(String) becomes an error report.
 */
package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.p;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.VideoAdListener;

class SplashShowListener implements p {
    final SplashAdLoader owner;

    final VideoAdListener callback;

    final String adId;

    SplashShowListener(SplashAdLoader owner, VideoAdListener callback, String adId) {
        this.owner = owner;
        this.callback = callback;
        this.adId = adId;
    }

    @Override
    public void b() {
        Log.i("BaiduSplashImpl", "onAdDismissed");
        callback.onAdClose();
    }

    @Override
    public void a(String s) {
        Log.i("BaiduSplashImpl", "onAdFailed" + s);
        // The message text is kept but the numeric code is always 0, so failures can only be told
        // apart by message; owner.appId and adId show where the failure happened.
        AdvertiseError error = new AdvertiseError(AdSdkType.BAIDU, AdType.SPLASH, owner.appId, adId, 0, s);
        callback.onError(error);
    }

    @Override
    public void a() {
        Log.i("BaiduSplashImpl", "onAdPresent");
        callback.onSuccess();
    }

    @Override
    public void c() {
        Log.i("BaiduSplashImpl", "onAdClick");
        callback.onAdSkip();
    }

}
