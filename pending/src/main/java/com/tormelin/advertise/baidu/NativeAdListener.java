/*
 * Receives the results of a native ad request for one position id. A failure is reported as an
 * AdvertiseError built from the owner's appId, the position id and the ordinal and name of d.
 * Results are stored in NativeAdLoader's static adCache before onSuccess is called.
 */
package com.tormelin.advertise.baidu;

import com.baidu.a.a.a_2;
import com.baidu.a.a.d;
import com.baidu.a.a.e;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.advertise.AdvertiseError;

import java.util.ArrayList;
import java.util.List;

class NativeAdListener implements a_2.b_2 {

    final String adId;

    final AdvertiseCallback callback;

    final NativeAdLoader owner;

    NativeAdListener(NativeAdLoader owner, String posId, AdvertiseCallback callback) {
        this.owner = owner;

        adId = posId;
        this.callback = callback;
    }

    @Override
    public void a(d errorCode) {
        AdvertiseError error = new AdvertiseError(AdSdkType.BAIDU, AdType.NATIVE, owner.appId, adId, errorCode.ordinal(), errorCode.name());
        callback.onError(error);
    }

    @Override
    public void a(List<e> ads) {

        List<e> adList = NativeAdLoader.adCache.get(adId);
        if (adList == null) {
            adList = new ArrayList<e>();
            NativeAdLoader.adCache.put(adId, adList);
        }

        // Appends instead of replacing, so ads from earlier fetches stay ahead of new ones for
        // showNative, which takes them from index 0.
        adList.addAll(ads);

        callback.onSuccess();
    }
}
