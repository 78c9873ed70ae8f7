/*
 * Forwards click and show events from a Toutiao native ad to the app's listener, tagged as NATIVE
 * with the shared app ID and this code ID. Events are delivered only when the listener also
 * implements AdInteractionListener; otherwise they are dropped.
 */
package com.tormelin.advertise.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

class ToutiaoNativeInteractionListener implements TTNativeAd.AdInteractionListener {
    final ToutiaoNativeImpl owner;
    final AdListener listener;
    final String codeId;

    ToutiaoNativeInteractionListener(ToutiaoNativeImpl owner, AdListener listener, String codeId) {
        this.owner = owner;
        this.listener = listener;
        this.codeId = codeId;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // A null listener fails the instanceof test, so no separate null check is needed.
        if (listener instanceof AdInteractionListener) {

            AdInteractionListener interactionListener = (AdInteractionListener) listener;
            interactionListener.onAdClick(AdSdkType.TOUTIAO,
                    AdType.NATIVE,
                    AdManagerProvider.appId,
                    codeId);
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

        // Creative clicks are reported the same way as ordinary clicks, so the listener cannot
        // tell the two apart.
        if (listener instanceof AdInteractionListener) {
            AdInteractionListener interactionListener = (AdInteractionListener) listener;
            interactionListener.onAdClick(AdSdkType.TOUTIAO,
                    AdType.NATIVE,
                    AdManagerProvider.appId,
                    codeId);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {

        // Show is reported once the SDK calls this, with the same tags as the click events.
        if (listener instanceof AdInteractionListener) {
            AdInteractionListener interactionListener = (AdInteractionListener) listener;
            interactionListener.onAdShow(AdSdkType.TOUTIAO,
                    AdType.NATIVE,
                    AdManagerProvider.appId,
                    codeId);
        }
    }
}
