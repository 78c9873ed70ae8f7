/*
 * Forwards click and show events from a loaded Toutiao banner to the app's listener, tagged with
 * the SDK type, banner ad type, app id and the slot id of the BannerLoadListener that created it.
 */
package com.tormelin.advertise.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

class BannerInteractionListener implements TTBannerAd.AdInteractionListener {

    final BannerLoadListener loader;

    BannerInteractionListener(BannerLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Only a listener that also implements AdInteractionListener gets click and show events. A
        // null or plain AdListener makes both callbacks do nothing.
        if (loader.listener instanceof AdInteractionListener) {
            ((AdInteractionListener) loader.listener).onAdClick(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, loader.slotId);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (loader.listener instanceof AdInteractionListener) {
            ((AdInteractionListener) loader.listener).onAdShow(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, loader.slotId);
        }
    }
}
