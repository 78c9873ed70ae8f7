/*
 * Stand-in for the Baidu ad SDK, which no registry serves: a splash ad that starts loading when
 * made. It answers "no ad" through onAdFailed, posted to the main thread.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, final SplashListener listener, String placeId,
            boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad (stand-in SDK)");
            }
        });
    }
}
