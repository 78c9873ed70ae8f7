/*
 * Listener for a chapter ad view. On load it clears the placeholder background and enables or
 * disables the close control from the matching advertise entry. On error it puts back the
 * no-advertise drawable. Show and click events are ignored.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.bookread.ChapterAdView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.Iterator;
import java.util.List;

class TextPanelAdListener implements AdInteractionListener {
    final ReadAdManager panel;
    final ViewGroup adContainer;
    final List ads;
    final ChapterAdView bookView;

    TextPanelAdListener(ReadAdManager panel, ViewGroup adContainer, List ads, ChapterAdView bookView) {
        this.panel = panel;
        this.adContainer = adContainer;
        this.ads = ads;
        this.bookView = bookView;
    }

    @Override
    public void onAdLoaded(AdSdkType adSdkType, AdType adType, String appId, String gdsId) {
        try {
            // Drops the placeholder once content has loaded. onAdError puts the "no advertise"
            // drawable back.
            adContainer.setBackgroundResource(0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Scans ads for the first entry whose gdsId matches, ignoring case. Only that entry sets
        // the close flag (closeRegion 1 enables it), and the loop then stops.
        for (Iterator iterator = ads.iterator(); iterator.hasNext(); ) {
            ProtocolData.Advertise ad = (ProtocolData.Advertise) iterator.next();
            try {
                if (!ad.gdsId.equalsIgnoreCase(gdsId))
                    continue;
                bookView.setCloseEnabled(ad.closeRegion == 1);
            } catch (Throwable t) {
                t.printStackTrace();
                continue;
            }
            break;
        }
    }

    @Override
    public void onAdError(AdvertiseError adError) {
        adContainer.setBackgroundResource(R.drawable.no_advertise);
    }

    @Override
    public void onAdShow(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
    }

    @Override
    public void onAdClick(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
    }
}
