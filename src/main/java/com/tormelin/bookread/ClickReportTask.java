/*
 * Runnable that ForwardingAdListener posts to the ad container on each click. When run, it sends
 * the click statistic through AdManager.reportAdClick with the captured SDK type, ad type, app id
 * and position id.
 */
package com.tormelin.bookread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

class ClickReportTask implements Runnable {
    final ForwardingAdListener owner;
    final AdSdkType sdkType;
    final AdType adType;
    final String appId;
    final String positionId;


    ClickReportTask(ForwardingAdListener owner, AdSdkType sdkType, AdType adType, String appId, String positionId) {
        this.owner = owner;
        this.sdkType = sdkType;
        this.adType = adType;
        this.appId = appId;
        this.positionId = positionId;
    }


    @Override
    public void run() {
        AdManager.reportAdClick(sdkType, adType, appId, positionId);
    }
}
