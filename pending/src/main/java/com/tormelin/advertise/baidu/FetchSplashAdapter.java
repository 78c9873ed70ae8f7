/*
 * Adapts the p interface to a SplashAdListener and logs each call under "baiduAdvertiseImpl": b()
 * goes to onAdClose, a() to onAdShow and a(String) to onAdFailed.
 */
package com.tormelin.advertise.baidu;

import android.util.Log;

import com.baidu.mobads.p;

class FetchSplashAdapter implements p {

    final com.tormelin.advertise.SplashAdListener callback;

    final AdvertiseImpl owner;

    FetchSplashAdapter(AdvertiseImpl owner, com.tormelin.advertise.SplashAdListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void b() {
        Log.i("baiduAdvertiseImpl", "onAdDismissed");
        callback.onAdClose();
    }

    @Override
    public void a(String s) {
        Log.i("baiduAdvertiseImpl", "onAdFailed" + s);
        // The failure code is the hashCode of the message string, so the same message always
        // yields the same code.
        callback.onAdFailed(s.hashCode());
    }

    @Override
    public void a() {
        Log.i("baiduAdvertiseImpl", "onAdPresent");
        callback.onAdShow();
    }

    @Override
    public void c() {
        Log.i("baiduAdvertiseImpl", "onAdClick");
        callback.onAdClose();
    }
}
