/*
 * Shows Toutiao feed ads from two caches. loadAd first reuses a view cached for the tag and
 * re-renders its ad with a new interaction listener. Failing that, it takes the next unused ad
 * from feedCache for the slot, renders it through feedHelper, sizes it from the container's ratio
 * tag and caches the view by tag. preload asks the SDK for up to five feed ads through
 * ToutiaoFeedAdListener. loadAd issues no request of its own.
 */
package com.tormelin.advertise.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条原生广告实现类
 */
public class ToutiaoNativeImpl {

    private static final String TAG = "ToutiaoNativeImpl";

    // Feed广告助手
    ToutiaoFeedAdHelper feedHelper;
    // 头条广告原生加载器
    private TTAdNative adNative;
    // 最大广告数量
    private final int maxAds = 5;
    // Feed广告缓存
    Map<String, List<TTFeedAd>> feedCache = new HashMap<>();
    // 视图缓存
    private Map<Object, WeakReference<View>> viewCache = new HashMap<>();

    // 构造方法
    public ToutiaoNativeImpl(Context context) {
        // 初始化广告原生加载器
        adNative = AdManagerProvider.getAdManager(context.getApplicationContext())
                .createAdNative(context.getApplicationContext());
        // 初始化Feed广告助手
        feedHelper = new ToutiaoFeedAdHelper(context);
    }

    /**
     * 加载原生广告
     * @param container 广告容器
     * @param adId 广告位ID
     * @param tag 标签
     * @param listener 广告监听器
     * @return 是否有可展示的广告
     */
    public boolean loadAd(ViewGroup container, String adId, Object tag, AdListener listener) {
        // 创建广告交互监听器
        ToutiaoNativeInteractionListener interactionListener = new ToutiaoNativeInteractionListener(this, listener, adId);
        // 从缓存中获取视图
        View cachedView = null;
        // The key is the tag's hash code, so tags with equal hashes share a cached view. A
        // collected weak reference gives null and falls through to feedCache.
        if (tag != null && viewCache.get(tag.hashCode()) != null) {
            cachedView = viewCache.get(tag.hashCode()).get();
        }
        if (cachedView != null) {
            // 视图已缓存，直接使用
            ToutiaoFeedAdHelper.FeedViewHolder holder = (ToutiaoFeedAdHelper.FeedViewHolder) cachedView.getTag();
            // Re-rendering with this call's interaction listener sends events to the current
            // listener and slot, not to those of the earlier load.
            feedHelper.renderAdView(holder.feedAd, cachedView, null, interactionListener);
            ViewParent parent = cachedView.getParent();
            // With a null container the cached view is re-rendered but not attached, and the
            // method still returns true. A view already in this container keeps its place.
            if (container != null && parent != container) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(cachedView);
                }
                container.removeAllViews();
                container.addView(cachedView);
            }
            return true;
        }
        // 从缓存中获取Feed广告
        List<TTFeedAd> feedAdList = feedCache.get(adId);
        // With a null container the queued ad is not used up, yet true is still returned.
        if (feedAdList != null && feedAdList.size() > 0) {
            if (container != null) {
                // 添加Feed视图
                addFeedView(feedAdList, container, tag, interactionListener);
            }
            return true;
        }
        // False means neither cache held anything for this tag or slot.
        return false;
    }

    /**
     * 预加载广告
     * @param adId 广告位ID
     * @param listener 广告监听器
     */
    public void preload(String adId, final AdListener listener) {
        // Requests up to maxAds (5) feed ads. Exceptions thrown while issuing the request are
        // printed and passed to the listener.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 200)
                //广告个数
                .setAdCount(maxAds)
                .build();
        // Throwables raised while issuing the request are printed and reported with code -1 under
        // the native ad type.
        try {
            adNative.loadFeedAd(adSlot, new ToutiaoFeedAdListener(this, adId, listener));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (listener != null) {
                listener.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.NATIVE, AdManagerProvider.appId, adId, -1, String.valueOf(throwable)));
            }
        }
    }
    // 将视图添加到容器中
    private void addFeedView(List<TTFeedAd> feedAdList, ViewGroup container, Object tag, TTNativeAd.AdInteractionListener interactionListener) {
        if (container == null) {
            return;
        }

        if (feedAdList.size() <= 0) {
            return;
        }
        container.removeAllViews();
        // Each display removes the ad from the list, so every cached feed ad is shown at most
        // once. Five ads last five calls.
        TTFeedAd ttFeedAd = feedAdList.remove(0);
        // The download activity is set only when the container's context is an Activity.
        if (container.getContext() instanceof Activity) {
            ttFeedAd.setActivityForDownloadApp((Activity) container.getContext());
        }
        View adView = feedHelper.renderAdView(ttFeedAd, null, null, interactionListener);

        ViewGroup.LayoutParams params = null;
        if (adView.getTag() instanceof ToutiaoFeedAdHelper.FeedViewTag) {
            // The ratio is read from the container's tag stored under the key "ratio".hashCode()
            // and must be a String. For "0.5" on a 1080-pixel-wide screen, the view is measured at
            // exactly 1080 wide and at most 540 high.
            Object ratioObj = container.getTag("ratio".hashCode());
            if (ratioObj instanceof String) {
                try {
                    float ratio = Float.valueOf(ratioObj.toString());
                    DisplayMetrics displayMetrics = container.getContext().getResources().getDisplayMetrics();
                    float height = ratio * displayMetrics.widthPixels;
                    adView.measure(
                            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), // 宽度取满
                            View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.AT_MOST)   // 高度最多为宽度乘以比例
                    );

                    // The measured height becomes a fixed layout height, while the width matches
                    // the parent.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adView.getMeasuredHeight());
                } catch (Throwable e) {
                    // 比例无效时使用默认布局参数
                }
            }
        }
        // Without a usable ratio, such as an unparseable string caught above, the view is added
        // with default layout params.
        if (null == params)
            container.addView(adView);
        else
            container.addView(adView, params);

        if (tag != null) {
            // Only views shown from feedCache are cached. A reused view is already stored under
            // its tag.
            viewCache.put(tag.hashCode(), new WeakReference<>(adView));
        }
    }
}
