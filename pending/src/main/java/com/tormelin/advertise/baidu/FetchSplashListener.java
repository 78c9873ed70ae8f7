package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.n;
import com.tormelin.advertise.SplashAdCallback;

class FetchSplashListener implements n {
    final AdvertiseImpl advertiser;
    final SplashAdCallback listener;

    FetchSplashListener(AdvertiseImpl advertiser, SplashAdCallback listener) {
        this.advertiser = advertiser;
        this.listener = listener;
    }

    @Override
    public void b() {
        Log.i("baiduAdvertiseImpl", "onAdDismissed");
        listener.onAdDismissed();
    }

    @Override
    public void a(String s) {
        Log.i("baiduAdvertiseImpl", "onAdFailed" + s);
        // The failure text is reduced to its hashCode so the callback gets an int. A null message
        // throws here.
        listener.onAdFailed(s.hashCode());
    }

    @Override
    public void a() {
        Log.i("baiduAdvertiseImpl", "onAdPresent");
        listener.onAdPresent();
    }

    @Override
    public void c() {
        Log.i("baiduAdvertiseImpl", "onAdClick");
        listener.onAdClick();
    }
}
