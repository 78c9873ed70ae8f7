/*
 * Wraps a plain AdListener for one ad entry. Show and click post statistic tasks to the container
 * and reach the caller only if it also implements AdInteractionListener. Loads are forwarded when
 * the listener is non-null. Errors go to AdManager.dispatchAdEventAt with the entry, the remaining
 * list and positionId for fallback.
 */
package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

final class ForwardingAdListenerBasic implements AdInteractionListener {
    final ViewGroup container;
    final AdListener listener;
    /**
     * Keeps the caller's position id; ShowReportTaskBasic reads it as the slotId for the ShowAd
     * action report.
     */
    final String positionId;
    final List adList;
    final Object tag;
    /**
     * Takes the adWidth argument and returns it to AdManager on error.
     */
    final int adIndex;
    final ProtocolData.Advertise advertise;


    ForwardingAdListenerBasic(ViewGroup adStubLayout,
                               AdListener adlistener,
                               String positionId,
                               List<ProtocolData.Advertise> adList,
                               Object tag,
                               int adWidth,
                               ProtocolData.Advertise adObj) {

        this.container = adStubLayout;
        this.listener = adlistener;
        this.positionId = positionId;
        this.adList = adList;
        this.tag = tag;
        this.adIndex = adWidth;
        this.advertise = adObj;
    }


    /**
     * Reports are posted to run on the container's queue after this returns, while the caller's
     * own click handler runs right away.
     */
    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ClickReportTaskBasic(this, sdkType, adType, appid, positionId));
        }

        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener)listener).onAdClick(sdkType, adType, appid, positionId);
        }
    }


    @Override
    public void onAdShow(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (container != null) {
            container.post(new ShowReportTaskBasic(this, sdkType, adType, appid, positionId));
        }

        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener)listener).onAdShow(sdkType, adType, appid, positionId);
        }
    }


    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        if (listener != null) {
            listener.onAdLoaded(sdkType, adType, appid, positionId);
        }
    }

    /**
     * Passes positionId along, so the fallback listeners created for the next entry keep the same
     * id.
     */
    @Override
    public void onAdError(AdvertiseError error) {
        AdManager.dispatchAdEventAt(error, container, this.adList, tag, adIndex, listener, advertise, positionId);
    }
}
