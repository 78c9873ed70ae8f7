/*
 * Fetches native ads for a position id, queues them in a static cache for each position and
 * inflates one into a container on demand. fetchNative starts a request whose NativeAdListener
 * appends its results to adCache. showNative either reuses a view already bound for the tag or
 * takes the oldest cached ad and passes it to bindNativeAd. bindNativeAd fills
 * R.layout.layout_native through AQuery, records the view under the tag's hash, passes the view to
 * the ad item and attaches a NativeClickListener.
 */
package com.tormelin.advertise.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.androidquery.AQuery;
import com.baidu.a.a.a_2;
import com.baidu.a.a.e;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdvertiseCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    private static final String TAG = "BaiduNativeImpl";

    /**
     * Keyed by position id and shared by all loaders, so ads fetched through one instance can be
     * shown through another.
     */
    static Map<String, List<e>> adCache = new HashMap<String, List<e>>();

    private static int maxCachedAds = 5;

    private final Context context;

    /**
     * Maps a tag's hashCode to the view last bound for it, held weakly; once that view is
     * collected, the tag falls through to the cache again.
     */
    private static SparseArray<WeakReference<View>> boundViews = new SparseArray<WeakReference<View>>();

    String appId = "";

    public NativeAdLoader(final Context context1) {
        context = context1;
        appId = AppMetaData.getMetaData(context, AppIdConfig.APP_ID_META_KEY);
    }

    public <T extends AdvertiseCallback> boolean showNative(ViewGroup adContainer,String posId, Object tag, T callback) {
        boolean result = false;

        View bannerView = tag == null ? null : boundViews.get(tag.hashCode()) == null ? null : boundViews.get(tag.hashCode()).get();
        if (bannerView != null) {
            result = true;
            ViewParent parent = bannerView.getParent();
            // With a null container the method still returns true, but the view is not moved.
            if (adContainer != null && parent != adContainer) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
            }
        } else {
            List<e> adList = adCache.get(posId);

            // True is returned whenever an ad is queued, even with a null container; in that case
            // remove(0) is skipped and the ad stays cached.
            if (adList != null && adList.size() > 0) {
                result = true;

                if (adContainer != null) {
                    bindNativeAd(adContainer, adList.remove(0), tag);
                }
            }
        }

        return result;
    }

    public void fetchNative(String posId, AdvertiseCallback callback) {
        Log.i(TAG, "FeedNative.fetchAd");

        a_2 as = new a_2(context, posId, new NativeAdListener(this, posId, callback));

        com.baidu.a.a.f.a_2 builder = new com.baidu.a.a.f.a_2();

        as.a(builder.c(1).a());
    }

    public void bindNativeAd(ViewGroup adContainer, e nativeResponse, Object tag) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        final View adView = LayoutInflater.from(context).inflate(R.layout.layout_native, null);

        AQuery androidQuery = new AQuery(context);
        androidQuery.id(adView.findViewById(R.id.iv_title)).text(nativeResponse.a());
        androidQuery.id(adView.findViewById(R.id.iv_icon)).image(nativeResponse.c());
        androidQuery.id(adView.findViewById(R.id.iv_main)).image(nativeResponse.d());

        androidQuery.id(adView.findViewById(R.id.iv_baidulogo)).image(nativeResponse.i());
        androidQuery.id(adView.findViewById(R.id.iv_adlogo)).image(nativeResponse.h());

        adContainer.addView(adView);

        if (tag != null) {
            // A later bind with a tag of equal hashCode replaces this entry.
            boundViews.put(tag.hashCode(), new WeakReference<View>(adView));
        }

        // 将view设置给广告组件
        nativeResponse.a(adView);

        // 获取广告视图中可点击区域，设置点击事件
        adView.setOnClickListener(new NativeClickListener(this, nativeResponse));
    }

    public void destroyNatives(Activity context) {
    }

}
