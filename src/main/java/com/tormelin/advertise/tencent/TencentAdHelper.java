/*
 * Loads, shows, reuses and destroys Tencent native express and banner ads using static state
 * shared across the process. requestAd starts a native express load for a position through
 * TencentNativeAdListener. configureAd then shows the view already remembered for the caller's
 * key, or else takes the next view from nativeAdCache, and it builds or reattaches banners the
 * same way. Native views rendered inside an activity are also grouped by that activity, so
 * destroyActivityAds can destroy them in its onDestroy.
 */
package com.tormelin.advertise.tencent;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdType;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * nativeViewCache and bannerViewCache map key.hashCode() to the view last shown for that key
 * through a weak reference, and activityAdViews maps an activity's hashCode() to the native views
 * rendered in it; entries outlive any single activity until removed.
 */
public class TencentAdHelper {

    private static final String TAG = "TencentAdvertiseImpl";

    //针对一个广告位缓存5个对应的数据
    private static int loadCount = 5;

    //广告位对应的ad数据缓存
    static Map<String, List<NativeExpressADView>> nativeAdCache = new HashMap<>();

    //缓存native的对象
    private static SparseArray<WeakReference<NativeExpressADView>> nativeViewCache = new SparseArray<>();
    //缓存banner的对象
    private static SparseArray<WeakReference<BannerView>> bannerViewCache = new SparseArray<>();
    //缓存本Activity开启的广告view 销毁时使用
    private static SparseArray<Set<WeakReference<NativeExpressADView>>> activityAdViews = new SparseArray<Set<WeakReference<NativeExpressADView>>>();

    /**
     * 配置广告
     *
     * @param adContiner 广告容器
     * @param adType     广告类型
     * @param posId      id
     * @param key        adContiner 的key
     * @param callback   广告回调
     * @return 是否配置成功
     */
    public static boolean configureAd(ViewGroup adContiner, AdType adType, String posId, Object key, AdListener callback) {
        // Stays true for NATIVE and BANNER unless NATIVE finds neither a view for key nor a cached
        // view; adType must not be null for the switch.
        boolean result = true;
        switch (adType) {
            case NATIVE:
                NativeExpressADView nativeAd = null;
                // A view already shown for this key is moved rather than a new cached one being
                // spent; a collected reference gives null and falls to the cache.
                if (key != null && nativeViewCache.get(key.hashCode()) != null) {
                    nativeAd = nativeViewCache.get(key.hashCode()).get();
                }

                if (nativeAd != null) {
                    // A preload without a container leaves the shown view where it is.
                    if (adContiner == null) {
                        break;
                    }
                    ViewParent parent = nativeAd.getParent();
                    // Detaches the view from another container first, because a view can have only
                    // one parent.
                    if (parent != adContiner && parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(nativeAd);
                    }
                    adContiner.removeAllViews();
                    adContiner.addView(nativeAd);
                    nativeAd.setTag(callback);

                } else {
                    List<NativeExpressADView> adList = nativeAdCache.get(posId);
                    // With cached views but no container, nothing is taken and result stays true,
                    // so a null container only checks that an ad is ready; a missing or empty list
                    // gives false.
                    if (null != adList && adList.size() > 0) {
                        if (adContiner != null) {
                            renderNativeAd(adList, adContiner, key, callback);
                        }
                    } else {
                        result = false;
                    }
                }
                break;
            case BANNER:
                BannerView bannerViewCached = null;
                if (key != null && bannerViewCache.get(key.hashCode()) != null) {
                    bannerViewCached = bannerViewCache.get(key.hashCode()).get();
                }

                if (bannerViewCached == null) {
                    String adId = AppIdConfig.appId;
                    // This path needs a non-null container whose context is an Activity, or the
                    // cast throws ClassCastException.
                    BannerView banner = new BannerView((Activity) adContiner.getContext(), ADSize.BANNER, adId, posId);
                    banner.setRefresh(0);
                    banner.setADListener(new BannerAdListener(adId, posId, callback));
                    // As in the reuse branch, existing children are removed before the new
                    // banner is added.
                    adContiner.removeAllViews();
                    adContiner.addView(banner);
                    banner.loadAD();

                    // Without a key the banner is never reused, so each such call builds and loads
                    // a new one.
                    if (key != null) {
                        bannerViewCache.put(key.hashCode(), new WeakReference<>(banner));
                    }
                } else {
                    ViewParent parent = bannerViewCached.getParent();
                    if (parent != adContiner && parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(bannerViewCached);
                    }
                    adContiner.removeAllViews();
                    adContiner.addView(bannerViewCached);
                    bannerViewCached.setTag(callback);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Asks for loadCount views as wide as their parent with height wrapping content and with video
     * muted on auto-play; results go to TencentNativeAdListener with this position and callback.
     */
    private static void loadNativeExpressAd(Context context, String posId, AdListener callback) {
        String adId = AppIdConfig.appId;

        TencentNativeAdListener nativeAdListener = new TencentNativeAdListener(posId, callback, adId);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new com.qq.e.ads.nativ.ADSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT),
                adId, posId, nativeAdListener);

        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

        nativeExpressAD.loadAD(loadCount);
    }

    /**
     * 请求广告
     *
     * @param context
     * @param adType   广告类型
     * @param posId    id
     * @param callback 广告回调
     */
    public static void requestAd(Context context, AdType adType, String posId, AdListener callback) {
        switch (adType) {
            case NATIVE:
                loadNativeExpressAd(context, posId, callback);
                break;
            // BANNER needs no preload because configureAd creates and loads the banner when it is
            // shown.
            case BANNER:
                break;
            default:
                break;
        }
    }

    /**
     * Only called by configureAd with a non-empty list and a non-null container, which the
     * unchecked calls below rely on.
     */
    private static void renderNativeAd(List<NativeExpressADView> adList, ViewGroup adContiner, Object key, AdListener callback) {
        if (adContiner != null) {
            adContiner.removeAllViews();
        }
        // Takes the oldest cached view, so with five cached views five new keys are served before
        // configureAd returns false.
        NativeExpressADView adView = adList.remove(0);
        adView.setTag(callback);
        //判断是否是视频广告 是则设置回调
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(new TencentNativeVideoListener());
        }

        ViewGroup.MarginLayoutParams mParam = null;

        // FrameLayout containers get a match-parent size; other containers get addView's default
        // params.
        if (adContiner instanceof FrameLayout) {
            mParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (null != mParam) {
            adContiner.addView(adView, mParam);
        } else {
            adContiner.addView(adView);
        }

        if (key != null) {
            nativeViewCache.put(key.hashCode(), new WeakReference<>(adView));
        }

        Context context = adContiner.getContext();
        // Only views inside an Activity are registered, so views in other contexts are never
        // destroyed by destroyActivityAds.
        if (context instanceof Activity) {
            int hashCode = context.hashCode();
            Set<WeakReference<NativeExpressADView>> weakReferenceSet = activityAdViews.get(hashCode);
            if (weakReferenceSet == null) {
                weakReferenceSet = new HashSet<>();
                activityAdViews.put(hashCode, weakReferenceSet);
            }
            weakReferenceSet.add(new WeakReference<>(adView));
        }

        adView.render();
    }

    /**
     * 销毁广告
     */
    public static void destroyAds(ViewGroup adContainer) {
        // Destroys each native express view directly in the container and drops it from
        // nativeViewCache, then empties the container; other children are removed without being
        // destroyed.
        if (adContainer == null) {
            return;
        }

        // The count is read once before the loop, and removeAllViews runs only after every child
        // has been visited.
        int count = adContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = adContainer.getChildAt(i);
            if (view instanceof NativeExpressADView) {
                NativeExpressADView nativeAd = (NativeExpressADView) view;
                nativeAd.destroy();
                removeCachedNative(nativeAd);
            }
        }

        adContainer.removeAllViews();
    }

    private static void removeCachedNative(NativeExpressADView nativeAd) {
        // Scans backwards so removeAt(j) does not shift entries yet to be visited; every entry
        // pointing at this view is removed.
        for (int j = nativeViewCache.size() - 1; j >= 0; j--) {
            WeakReference<NativeExpressADView> ref = nativeViewCache.valueAt(j);
            if (ref != null && ref.get() == nativeAd) {
                nativeViewCache.removeAt(j);
            }
        }
    }

    /**
     * 销毁广告
     * 调用时机:
     * Activity onDestroy()
     */
    public static void destroyActivityAds(Activity activity) {
        int hashCode = activity.hashCode();
        Set<WeakReference<NativeExpressADView>> weakReferenceSet = activityAdViews.get(hashCode);
        if (weakReferenceSet != null && weakReferenceSet.size() > 0) {
            for (WeakReference<NativeExpressADView> adView : weakReferenceSet) {
                // Collected views are skipped; an exception from one view is printed and the loop
                // goes on to the rest.
                if (adView == null || adView.get() == null) {
                    continue;
                }
                try {
                    NativeExpressADView expressADView = adView.get();
                    ViewParent parent = expressADView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(expressADView);
                    }
                    expressADView.destroy();
                    removeCachedNative(expressADView);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Dropped even when the set was empty, so the activity's entry never lingers after this
        // call.
        activityAdViews.remove(hashCode);
    }
}
