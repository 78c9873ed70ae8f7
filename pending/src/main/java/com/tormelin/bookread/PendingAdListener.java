/*
 * Settles every container waiting on one asynchronous load for the same sdk type, ad type and
 * gdsId: success reconfigures them through refreshAds, and an error fails them through failAds.
 */
package com.tormelin.bookread;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseCallback;

final class PendingAdListener implements AdvertiseCallback {
	PendingAdListener(AdViewBinder.PendingAd pendingAd) {
		this.pendingAd = pendingAd;
	}
	final AdViewBinder.PendingAd pendingAd;
	
    @Override
    public void onSuccess() {
        AdViewBinder.refreshAds(pendingAd.sdkType, pendingAd.adType,pendingAd.gdsId);
    }
    
    @Override
    public void onError(final AdvertiseError error) {
        AdViewBinder.failAds(pendingAd.sdkType, pendingAd.adType, pendingAd.gdsId, error);
    }
}
