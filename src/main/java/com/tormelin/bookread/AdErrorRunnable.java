package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * Hands a failed ad to AdManager.handleAdError on the container's thread.
 */
final class AdErrorRunnable implements Runnable {
    final AdvertiseError error;
    final ViewGroup adStubLayout;
    final List<ProtocolData.Advertise> adList;
    final Object tag;
    final int adWidth;
    final AdListener adlistener;
    final ProtocolData.Advertise adObj;
    final String positionId;

    AdErrorRunnable(AdvertiseError error, ViewGroup adStubLayout, List<ProtocolData.Advertise> adList, Object tag,
            int adWidth, AdListener adlistener, ProtocolData.Advertise adObj, String positionId) {
        this.error = error;
        this.adStubLayout = adStubLayout;
        this.adList = adList;
        this.tag = tag;
        this.adWidth = adWidth;
        this.adlistener = adlistener;
        this.adObj = adObj;
        this.positionId = positionId;
    }

    @Override
    public void run() {
        AdManager.handleAdError(error, adStubLayout, adList, tag, adWidth, adlistener, adObj, positionId);
    }
}
