/*
 * Loads banner ads into a caller's container and reuses them per tag. loadBanner clears the
 * container first. It then either re-attaches a view cached under the tag's hash code, or issues a
 * 600x257 banner request whose BannerLoadListener adds the view, fills viewCache and sets
 * downloadListener. The cache holds weak references, so an entry yields null once its view is
 * collected, and that leads to a fresh request.
 */
package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 头条Banner广告实现类
 */
public class ToutiaoBannerImpl {

    private static final String TAG = "ToutiaoBannerImpl";

    // 头条广告管理器
    TTAdManager adManager;
    private final int cacheSize = 5;
    // 视图缓存
    Map<Object, WeakReference<View>> viewCache = new HashMap<>();
    // 下载监听器
    TTAppDownloadListener downloadListener;

    // 构造方法
    public ToutiaoBannerImpl(Context context) {
        // 初始化广告管理器
        adManager = AdManagerProvider.getAdManager(context);
        // 请求权限（如果需要）
        adManager.requestPermissionIfNecessary(context);
        // 初始化下载监听器
        downloadListener = new BannerDownloadListener(this);
    }

    /**
     * 预加载广告，但实际上这个方法为空实现
     */
    public void preload(String adId, AdListener listener) {

    }

    /**
     * 加载Banner广告
     * @param container 广告容器
     * @param adId 广告位ID
     * @param tag 标签
     * @param listener 广告监听器
     * @return 始终返回true
     */
    public boolean loadBanner(ViewGroup container, String adId, Object tag, AdListener listener) {
        // 清除容器内所有视图
        container.removeAllViews();
        // 从缓存中获取视图
        View bannerView = null;
        // The lookup uses the tag's hash code, which must match the key BannerLoadListener stored.
        // A missing entry or a collected view both leave bannerView null.
        if (tag != null && viewCache.get(tag.hashCode()) != null) {
            bannerView = viewCache.get(tag.hashCode()).get();
        }
        // Reuse expects the cached view's tag to hold its TTBannerAd. A cast failure or a null tag
        // would fail here.
        if (bannerView != null) {
            // 视图已缓存，直接使用
            TTBannerAd ttBannerAd = (TTBannerAd) bannerView.getTag();
            // 绑定下载监听器
            bindDownloadListener(container.getContext(), ttBannerAd);
            ttBannerAd.setDownloadListener(downloadListener);
            // A view still attached elsewhere is detached first, because a view can have only one
            // parent. If it already sits in this container, it is left alone.
            ViewParent parent = bannerView.getParent();
            if (parent != container) {
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
                container.addView(bannerView);
            }
            return true;
        }
        // 创建头条广告加载器
        TTAdNative adNative = adManager.createAdNative(container.getContext());
        // 构建广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)  // 广告位ID
                .setSupportDeepLink(true)  // 支持深度链接
                .setImageAcceptedSize(600, 257)  // 图片宽高
                .build();
        // 加载Banner广告
        adNative.loadBannerAd(adSlot, new BannerLoadListener(this, listener, adId, tag, container));
        // The true result only means the view was reattached or the request was issued. The
        // outcome of a request arrives later through the listener.
        return true;
    }

    /**
     * 绑定下载监听器，但实际用的是全局监听 downloadListener
     */
    private void bindDownloadListener(Context context, TTBannerAd bannerAd) {
        bannerAd.setDownloadListener(downloadListener);
    }
}
