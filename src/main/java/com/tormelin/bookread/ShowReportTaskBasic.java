/*
 * Runnable that ForwardingAdListenerBasic posts to the ad container on each show. It calls
 * AdManager.logAndReportShow with the owner's positionId as slotId, so the ShowAd action fires
 * only when that id is non-empty.
 */
package com.tormelin.bookread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

class ShowReportTaskBasic implements Runnable {
    final ForwardingAdListenerBasic owner;
    final AdSdkType sdkType;
    final AdType adType;
    final String appId;
    final String positionId;


    ShowReportTaskBasic(ForwardingAdListenerBasic owner, AdSdkType sdkType, AdType adType, String appId, String positionId) {
        this.owner = owner;
        this.sdkType = sdkType;
        this.adType = adType;
        this.appId = appId;
        this.positionId = positionId;
    }


    @Override
    public void run() {
        AdManager.logAndReportShow(sdkType, adType, appId, positionId, owner.positionId);
    }
}
