/*
 * Handles the result of one banner request. On error or an empty result it reports an
 * AdvertiseError. On success it caches the banner view by tag, reports the load, adds the view to
 * the container, and then attaches the interaction and download listeners. The owner's viewCache
 * and downloadListener are shared with ToutiaoBannerImpl, which reads the cache on later loads.
 */
package com.tormelin.advertise.toutiao;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.lang.ref.WeakReference;

class BannerLoadListener implements TTAdNative.BannerAdListener {

    final ToutiaoBannerImpl owner;

    final AdListener listener;

    final String slotId;

    /**
     * Optional key for the view cache; when null, the loaded view is not cached.
     */
    final Object tag;

    final ViewGroup container;

    BannerLoadListener(ToutiaoBannerImpl owner, AdListener listener, String slotId, Object tag, ViewGroup container) {
        this.owner = owner;
        this.listener = listener;
        this.slotId = slotId;
        this.tag = tag;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            AdvertiseError error = new AdvertiseError(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId, code, message);
            listener.onAdError(error);
        }
    }

    @Override
    public void onBannerAdLoad(TTBannerAd ad) {
        if (ad == null || ad.getBannerView() == null) {
            if (listener != null) {
                // A null ad and an ad without a view are both treated as no fill and reported with
                // code 600; nothing is added to the container.
                AdvertiseError error = new AdvertiseError(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId, 600, "no fill ");
                listener.onAdError(error);
            }
            return;
        }

        View bannerView = ad.getBannerView();
        if (tag != null) {
            // The key is the tag's hash code, so tags with equal hashes share one entry. The weak
            // reference lets the view be collected once nothing else holds it.
            owner.viewCache.put(tag.hashCode(), new WeakReference<>(bannerView));
        }
        if (listener != null) {
            listener.onAdLoaded(AdSdkType.TOUTIAO, AdType.BANNER, AdManagerProvider.appId, slotId);
        }
        // The container must be non-null here. The load is already reported to the listener before
        // the view is attached.
        container.addView(bannerView);
        ad.setBannerInteractionListener(new BannerInteractionListener(this));
        // 注册下载监听器
        ad.setDownloadListener(owner.downloadListener);
    }
}
