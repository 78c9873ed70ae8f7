/*
 * Receives the result of one native request for one slot. It appends the loaded responses to the
 * shared cache for that slot, or reports the SDK's error to the caller's listener.
 */
package com.tormelin.advertise.baidu;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;

import java.util.ArrayList;
import java.util.List;

class NativeLoadListener implements BaiduNative.NativeNetworkListener {
    final NativeAdManager manager;
    final String slotId;
    final AdListener listener;

    NativeLoadListener(NativeAdManager manager, String slotId, AdListener taListener) {
        this.manager = manager;
        this.slotId = slotId;
        this.listener = taListener;
    }

    @Override
    public void onNativeFail(NativeErrorCode errCode) {
        // The error code is the SDK enum's ordinal, and the message is its constant name.
        AdvertiseError error = new AdvertiseError(AdSdkType.BAIDU, AdType.NATIVE, manager.appId, slotId, errCode.ordinal(), errCode.name());
        listener.onAdError(error);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        List<NativeResponse> cachedList = NativeAdManager.responseCache.get(slotId);
        // The slot's list is created on the first load. Later loads add to the end, so unused
        // responses from earlier loads stay ahead in the queue.
        if (cachedList == null) {
            cachedList = new ArrayList<>();
            NativeAdManager.responseCache.put(slotId, cachedList);
        }
        cachedList.addAll(list);
        listener.onAdLoaded(AdSdkType.BAIDU, AdType.NATIVE, manager.appId, slotId);
    }
}
