/*
 * Receives the reply to the ad request that ForeGroundSplashActivity issues. When the reply
 * carries supported ads, it hands them to AdManager for display in the activity's container, with
 * an AdDisplayListener wired back to this callback. Failed pulls are ignored, which leaves the
 * activity's timed dismissal to close the screen.
 */
package com.tormelin.splash;

import com.tormelin.bookread.AdManager;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class AdPullCallback implements DataPullListener {

    final ForeGroundSplashActivity activity;

    AdPullCallback(ForeGroundSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object response, DataPullover.PullResult pullResult)
    {
        handleResponse(id, (ProtocolData.Response_32003) response, pullResult);
    }

    public void handleResponse(int id, ProtocolData.Response_32003 response, final DataPullover.PullResult pullResult) {
        // A null body or any result state other than 10000 ends the handling silently.
        if (response == null || response.resultState != 10000) {
            return;
        }

        ArrayList<ProtocolData.Advertise> ads = response.adList;
        if (ads == null || !AdManager.isAdSupported(ads)) {
            return;
        }

        AdManager.showAds(activity.adContainer, ads, activity.skipView, 0, new AdDisplayListener(this));
    }

    @Override
    public void onError(int id, int totalBytes, DataPullover.PullResult pullResult) {

    }
}
