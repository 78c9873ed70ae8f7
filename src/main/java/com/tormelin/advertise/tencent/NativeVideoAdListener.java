/*
 * Receives native media ad results for one position on behalf of a NativeVideoLoader. Loaded items
 * are appended to the loader's per-position list, which showAd drains from the front, before
 * callback hears of the load. SDK errors and no-fill results become AdvertiseError values carrying
 * the SDK's code and message.
 */
package com.tormelin.advertise.tencent;

import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

class NativeVideoAdListener implements NativeMediaAD.NativeMediaADListener {

    final NativeVideoLoader loader;
    final String posId;
    final AdListener callback;

    /**
     * loadAd builds a fresh listener for every request, fixing the loader, position and callback
     * it reports to.
     */
    NativeVideoAdListener(NativeVideoLoader loader, String posId, AdListener callback) {
        this.loader = loader;
        this.posId = posId;
        this.callback = callback;
    }

    @Override
    public void onADLoaded(List<NativeMediaADData> list) {
        // Appends rather than replaces, so loads queue up: two loads that each return three items
        // leave six if none is shown in between.
        List<NativeMediaADData> oldData = loader.adListCache.get(posId);
        if(oldData == null){
            oldData = new ArrayList<>();
            loader.adListCache.put(posId, oldData);
        }
        oldData.addAll(list);

        // Success is reported with AdType.NATIVE_VIDEO, as both error paths below report.
        // Unlike those paths, this call has no null check on callback.
        callback.onAdLoaded(AdSdkType.TENCENT, AdType.NATIVE_VIDEO, AppIdConfig.appId, posId);
    }

    @Override
    public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
        if (callback != null) {
            callback.onAdError(new AdvertiseError(AdSdkType.TENCENT, AdType.NATIVE_VIDEO, AppIdConfig.appId, posId, adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (callback != null) {
            callback.onAdError(new AdvertiseError(AdSdkType.TENCENT, AdType.NATIVE_VIDEO, AppIdConfig.appId, posId, adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    /**
     * Click, exposure, status and video-loaded events are received but not forwarded to callback.
     */
    @Override
    public void onADClicked(NativeMediaADData nativeMediaADData) {

    }

    @Override
    public void onADExposure(NativeMediaADData nativeMediaADData) {

    }

    @Override
    public void onADStatusChanged(NativeMediaADData nativeMediaADData) {

    }

    @Override
    public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {

    }
}
