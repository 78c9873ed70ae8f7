/*
 * Takes the ad-list response that ReadAdView.loadAds requests and fills the view's ads list. On
 * success or on failure it then calls addDebugAd, so a debug build ends up with at least one ad
 * entry.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class AdvertiseCallback implements DataPullListener {
    final ReadAdView adView;

    AdvertiseCallback(ReadAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onPulled(int protocolType, Object result,
                         DataPullover.PullResult callback) {
        // The cast relies on the pull having been registered with Response_32009, as loadAds does.
        handleResponse(protocolType, (ProtocolData.Response_32009) result, callback);
    }

    public void handleResponse(int protocolType, ProtocolData.Response_32009 response,
                               DataPullover.PullResult callback) {
        // Only result state 10000 replaces the list; any other state leaves the previously loaded
        // ads in place.
        if (response.resultState == 10000) {
            adView.ads.clear();
            adView.ads.addAll(response.gdsIds);
        }

        adView.addDebugAd();
    }

    @Override
    public void onError(int protocolType, int errorCode,
                        DataPullover.PullResult callback) {
        adView.addDebugAd();
    }
}
