/*
 * Wraps a caller's AdListener2 for one ad entry and adds statistics. Close sends the close
 * statistic immediately, show and click post report tasks to the container, and reward, complete
 * and load are only forwarded. Every delegate call is skipped when delegate is null. Errors go to
 * AdManager.dispatchAdEventAt with the entry, the remaining list and positionId, so the next entry
 * can be tried.
 */
package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdListener2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

final class ForwardingAdListenerExt implements AdListener2 {
    final AdListener2 delegate;
    final ViewGroup container;
    final String positionId;
    final List adList;
    final Object tag;
    /**
     * Receives adWidth from AdManager.createAdListener and returns it on error.
     */
    final int adIndex;
    /**
     * In AdManager's use this is the same object as delegate, kept as a plain AdListener for the
     * error fallback.
     */
    final AdListener listener;
    final ProtocolData.Advertise advertise;


    ForwardingAdListenerExt(AdListener2 delegate,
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

    /**
     * Unlike show and click, the close statistic is sent synchronously on the calling thread,
     * before the caller is told.
     */
    @Override
    public void onAdClose(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        AdManager.reportAdClose(sdkType, adType, appid, positionId);
        if (delegate != null) {
            delegate.onAdClose(sdkType, adType, appid, positionId);
        }
    }

    @Override
    public void onAdReward(AdSdkType sdkType, AdType adType, String appId, String positionId) {
        if (delegate != null) {
            delegate.onAdReward(sdkType, adType, appId, positionId);
        }
    }

    @Override
    public void onAdComplete(AdSdkType sdkType, AdType adType, String appId, String positionId) {
        if (delegate != null) {
            delegate.onAdComplete(sdkType, adType, appId, positionId);
        }
    }

    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ClickReportTaskExt(this, sdkType, adType, appid, positionId));
        }

        if (delegate != null) {
            delegate.onAdClick(sdkType, adType, appid, positionId);
        }
    }

    /**
     * The show task runs later on the container's queue, where logAndReportShow throttles repeat
     * reports for this position.
     */
    @Override
    public void onAdShow(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ShowReportTaskExt(this, sdkType, adType, appid, positionId));
        }

        if (delegate != null) {
            delegate.onAdShow(sdkType, adType, appid, positionId);
        }
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (delegate != null) {
            delegate.onAdLoaded(sdkType, adType, appid, positionId);
        }
    }

    /**
     * positionId travels with the error, so the fallback listeners keep it.
     */
    @Override
    public void onAdError(AdvertiseError error) {
        AdManager.dispatchAdEventAt(error, container, this.adList, tag, adIndex, listener, advertise, positionId);
    }
}
