/*
 * Loads Baidu native ads into a static queue per slot and renders them as inflated views.
 * fetchNative asks the SDK for ads, and NativeLoadListener appends the results to responseCache.
 * showNative then either reattaches the view already made for the caller's key or gives the oldest
 * queued response to renderNative. renderNative fills the layout, maps the key to the new view,
 * records the impression and sets up click handling.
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
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdManager {
    /**
     * Keyed by slot id and shared by every instance; showNative removes each response from the
     * queue as it renders it.
     */
    static Map<String, List<NativeResponse>> responseCache = new HashMap<String, List<NativeResponse>>();
    /**
     * Values are weak, so a view no longer held by a container can be collected, and its key then
     * falls through to the response cache.
     */
    private static SparseArray<WeakReference<View>> viewsByKey = new SparseArray<WeakReference<View>>();//key和view的映射
    private static final String TAG = "BaiduNativeImpl";
    private static int preloadCount = 5;

    String appId = "";
    private final Context context;

    public NativeAdManager(Context context) {
        this.context = context;
        appId = AppMetaData.getMetaData(context, BaiduConfig.APP_ID_KEY);
    }

    public <T extends AdListener> boolean showNative(ViewGroup container, String slotId, Object taDataObj, T taListener) {
        View adView = null;
        if (taDataObj != null && viewsByKey.get(taDataObj.hashCode()) != null) {
            adView = viewsByKey.get(taDataObj.hashCode()).get();
        }
        boolean isContain = adView != null;
        if (isContain) {
            ViewParent parent = adView.getParent();
            // With a null container, a cached view stays where it is and the call still returns
            // true.
            if (container != null && parent != container) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
                container.removeAllViews();
                container.addView(adView);
            }
            return true;
        }

        List<NativeResponse> responses = responseCache.get(slotId);
        if (responses != null && responses.size() > 0) {
            if (container != null) {//在有缓存的前提下，预加载时可不填充广告
                // remove(0) takes the oldest response, since load results are added at the end.
                renderNative(container, slotId, responses.remove(0), taDataObj, taListener);
            }
            return true;
        }
        // false means there is no view for this key and no queued response for this slot.
        return false;
    }

    /**
     * 加载原生广告
     */
    public void fetchNative(String slotId, AdListener taListener) {
        Log.i(TAG, "FeedNative.fetchAd");
        // The result goes to NativeLoadListener, which fills responseCache; this call shows
        // nothing.
        BaiduNative FNAd = new BaiduNative(context, slotId, new NativeLoadListener(this, slotId, taListener));
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1).build();
        FNAd.makeRequest(requestParameters);
    }

    /**
     * 展示原生广告
     */
    public void renderNative(ViewGroup container, String slotId, NativeResponse nativeResponse, Object taDataObj, AdListener taListener) {
        if (container != null) {
            // Clearing first makes the new ad the container's only child.
            container.removeAllViews();
        }
        // Inflated without a parent, so the root's layout attributes are not applied; addView
        // gives the view the container's default params.
        View nativeView = LayoutInflater.from(context).inflate(R.layout.layout_native, null);

        AQuery aq = new AQuery(context);
        //标题
        aq.id(nativeView.findViewById(R.id.iv_title)).text(nativeResponse.getTitle());
        //icon
        aq.id(nativeView.findViewById(R.id.iv_icon)).image(nativeResponse.getIconUrl());
        //主要图片
        aq.id(nativeView.findViewById(R.id.iv_main)).image(nativeResponse.getImageUrl());
        //百度logo
        aq.id(nativeView.findViewById(R.id.iv_baidulogo)).image(nativeResponse.getBaiduLogoUrl());
        //百度广告标识
        aq.id(nativeView.findViewById(R.id.iv_adlogo)).image(nativeResponse.getAdLogoUrl());

        container.addView(nativeView);

        if (taDataObj != null) {
            viewsByKey.put(taDataObj.hashCode(), new WeakReference<View>(nativeView));
        }

        nativeResponse.recordImpression(nativeView);
        if (taListener instanceof AdInteractionListener) {
            ((AdInteractionListener) taListener).onAdShow(AdSdkType.BAIDU, AdType.NATIVE, appId, slotId);
        }

        // The click listener keeps this response, so a tap reaches handleClick for the same ad.
        nativeView.setOnClickListener(new NativeClickListener(this, nativeResponse, taListener, slotId));
    }

    public void onActivityDestroy(Activity activity) {

    }
}
