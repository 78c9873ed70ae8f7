/*
 * Shows a splash ad by building an o over the container, with a SplashShowListener that reports to
 * the VideoAdListener, and reads the appId from manifest meta-data so that error reports can
 * include it.
 */
package com.tormelin.advertise.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.o;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.advertise.VideoAdListener;

public class SplashAdLoader {

    private static final String TAG = "BaiduSplashImpl";

    final String appId;

    public SplashAdLoader(final Context context) {
        appId = AppMetaData.getMetaData(context, AppIdConfig.APP_ID_META_KEY);
    }

    public boolean showSplash(ViewGroup adContainer, String posId, Object tag, VideoAdListener callback) {
        SplashShowListener listener = new SplashShowListener(this, callback, posId);
        o splashAd = new o(adContainer.getContext(), adContainer, listener, posId, true);
        // Returns true as soon as o is built; the outcome arrives later through the listener.
        return true;
    }

    public void requestSplash(AdSdkType sdkType, AdType adType, String posId, AdvertiseCallback callback) {
    }

}
