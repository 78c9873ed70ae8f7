/*
 * Wraps a caller's AdCountdownListener for one ad entry. Close, countdown and load callbacks pass
 * straight through, while show and click also post statistic tasks to the container. Errors go to
 * AdManager.dispatchAdEvent together with the entry and the remaining list, so the next entry can
 * be tried.
 */
package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

final class ForwardingAdListener implements AdCountdownListener {
    final AdCountdownListener delegate;
    final ViewGroup container;
    final String positionId;
    final List adList;
    final Object tag;
    /**
     * Holds the adWidth value that AdManager.createAdListener passes in, and hands it back on
     * error.
     */
    final int adIndex;
    /**
     * In AdManager's use this is the same object as delegate, kept as a plain AdListener for the
     * error fallback.
     */
    final AdListener listener;
    final ProtocolData.Advertise advertise;


    ForwardingAdListener(AdCountdownListener delegate,
                         ViewGroup container,
                         String positionId,
                         List adList,
                         Object tag,
                         int adIndex,
                         AdListener listener,
                         ProtocolData.Advertise advertise) {
        this.delegate = delegate;
        this.container = container;
        this.positionId = positionId;
        this.adList = adList;
        this.tag = tag;
        this.adIndex = adIndex;
        this.listener = listener;
        this.advertise = advertise;
    }


    @Override
    public void onAdClosed() {
        this.delegate.onAdClosed();
    }


    /**
     * The statistic task is posted, so it runs on the container's queue after this callback
     * returns. With a null container nothing is reported, but the delegate is still called.
     */
    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ClickReportTask(this, sdkType, adType, appid, positionId));
        }

        this.delegate.onAdClick(sdkType, adType, appid, positionId);
    }


    @Override
    public void onAdShow(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ShowReportTask(this, sdkType, adType, appid, positionId));
        }

        delegate.onAdShow(sdkType, adType, appid, positionId);
    }


    @Override
    public void onCountdown(long countdown) {
        delegate.onCountdown(countdown);
    }


    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        delegate.onAdLoaded(sdkType, adType, appid, positionId);
    }


    /**
     * Uses the variant without positionId, so fallback loads and their show reports run with an
     * empty positionId.
     */
    @Override
    public void onAdError(AdvertiseError error) {
        AdManager.dispatchAdEvent(error, container, this.adList, tag, adIndex, listener, advertise);
    }
}
