/*
 * Puts banner AdView objects into containers and keeps two static, weakly held registries so that
 * a banner can be reused per tag and torn down per Activity. showBanner first looks up a view by
 * the tag's hash and moves it into the container. Otherwise it builds a new AdView wired to a
 * BannerAdListener, records it under the tag and, when the container's context is an Activity,
 * adds it to that Activity's set. destroyBanners later walks that set, unregisters each view,
 * detaches it and calls its a().
 */
package com.tormelin.advertise.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.AdView;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class BannerAdLoader {

    private static final String TAG = "BaiduBannerImpl";

    String appId = "";

    // 保存所有banner样式广告
    private static SparseArray<Set<WeakReference<AdView>>> bannerSets = new SparseArray<Set<WeakReference<AdView>>>();

    /**
     * Maps a tag's hashCode to its latest banner, held weakly so the banner can be collected once
     * nothing else holds it.
     */
    private static SparseArray<WeakReference<AdView>> bannerViews = new SparseArray<WeakReference<AdView>>();

    public BannerAdLoader(final Context context) {
        appId = AppMetaData.getMetaData(context, AppIdConfig.APP_ID_META_KEY);
    }

    public <T extends AdvertiseCallback> boolean showBanner(ViewGroup adContainer, AdSdkType sdkType,
                                                            AdType adType, String posId,
                                                            Object tag, T callback) {

        boolean result = false;

        // A null tag, a missing entry and a cleared reference all give null, which leads to the
        // create path.
        AdView bannerView = tag == null ? null : bannerViews.get(tag.hashCode()) == null ? null : bannerViews.get(tag.hashCode()).get();
        if (bannerView != null) {
            result = true;
            ViewParent parent = bannerView.getParent();
            // A View can have only one parent, so it is detached from its old parent first, or
            // addView would throw IllegalStateException.
            if (parent != adContainer) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
            }
        }

        if (!result) {
            // Like the reuse path, this path clears the container before adding the banner.
            bannerView = new AdView(adContainer.getContext(), posId);
            bannerView.setListener(new BannerAdListener(this, callback, sdkType, adType, posId));
            adContainer.removeAllViews();
            adContainer.addView(bannerView);

            if (tag != null) {
                // A later call with a tag of equal hashCode replaces this entry.
                bannerViews.put(tag.hashCode(), new WeakReference<AdView>(bannerView));
            }

            result = true;

            Context context = adContainer.getContext();
            if (context instanceof Activity) {
                // The set is keyed by the Activity's hashCode so that destroyBanners finds it
                // again; this local set shadows the static bannerViews field.
                int id = context.hashCode();
                Set<WeakReference<AdView>> bannerViews = bannerSets.get(id);
                if (bannerViews == null) {
                    bannerViews = new HashSet<WeakReference<AdView>>();
                    bannerSets.put(id, bannerViews);
                }
                bannerViews.add(new WeakReference<AdView>(bannerView));
            }
        }

        return result;
    }

    public void requestBanner(AdSdkType sdkType, AdType adType, String posId, AdvertiseCallback callback) {
    }

    public void destroyBanners(Activity context) {
        int id = context.hashCode();
        Set<WeakReference<AdView>> bannerViews = bannerSets.get(id);
        if (bannerViews != null && bannerViews.size() > 0) {
            for (WeakReference<AdView> ref : bannerViews) {
                if (ref != null) {
                    AdView adView = ref.get();
                    if (adView != null) {
                        // Unregistering first stops showBanner from reusing a banner this method
                        // has detached.
                        removeCachedBanner(adView);
                        // Anything thrown while detaching or by a() is printed, and the loop goes
                        // on to the next banner.
                        try {
                            ViewParent parent = adView.getParent();
                            if (parent != null && parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(adView);
                            }
                            adView.a();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }

        bannerSets.remove(id);
    }

    private static void removeCachedBanner(AdView adView) {
        // Walks backwards so that removeAt does not shift entries not yet visited; every tag
        // pointing at this view is dropped.
        for (int i = bannerViews.size() - 1; i >= 0; i--) {
            WeakReference<AdView> ref = bannerViews.valueAt(i);
            if (ref != null && ref.get() == adView) {
                bannerViews.removeAt(i);
            }
        }
    }

}
