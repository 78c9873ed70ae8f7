/*
 * Walks a list of server ad entries for one container until one can be shown, reporting each entry
 * that fails and moving on to the next. tryAds takes the list head, and showAd either binds the ad
 * through AdvertiseApi at once or queues a PendingAd and starts one asynchronous load per sdk
 * type, ad type and gdsId. PendingAdListener later calls refreshAds or failAds for everything
 * queued under that key. An error from a wrapped listener leads back into tryAds through
 * reportFailure, and pendingAds and tempAds are static lists shared by all these methods.
 */
package com.tormelin.bookread;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.VideoAdListener;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.ProtocolRequest;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

public class AdViewBinder {

    /**
     * A container waiting on an asynchronous load, keyed by sdkType, adType and gdsId, with the
     * tag and wrapped listener needed to configure it later.
     */
    static class PendingAd {
        public String gdsId;
        ViewGroup container;
        AdSdkType sdkType;
        AdType adType;

        Object tag;
        AdvertiseCallback listener;

        public PendingAd(ViewGroup container, AdSdkType sdkType,
                         AdType adType, String gdsId, Object tag,
                         AdvertiseCallback listener) {
            this.container = container;
            this.sdkType = sdkType;
            this.tag = tag;
            this.gdsId = gdsId;
            this.listener = listener;
            this.adType = adType;
        }
    }

    /**
     * showAd removes a container's older entries before adding a new one, so a late load for an
     * earlier ad no longer configures that container; several containers may share one key.
     */
    private static List<PendingAd> pendingAds = new ArrayList<PendingAd>();

    /**
     * Does nothing for a null or empty list; the copy is needed because tryAds and reportFailure
     * remove failed entries as they go.
     */
    public static void requestAds(ViewGroup container, List<ProtocolData.Advertise> ads,
                                  final Object tag, final int width, final AdvertiseCallback listener) {
        if (ads == null || ads.size() == 0) return;

        //不修改原来的列表
        List<ProtocolData.Advertise> copyAds = new ArrayList<ProtocolData.Advertise>();
        copyAds.addAll(ads);
        tryAds(container, copyAds, tag, width, listener);
    }

    /**
     * Precondition: ads is non-empty. When showAd returns false, the entry is dropped and the next
     * one is tried at once with no server report; after true, any later failure comes back through
     * the wrapped listener. Example: for [unsupported, supported], the first is removed and the
     * second is shown.
     */
    private static void tryAds(ViewGroup container, List<ProtocolData.Advertise> ads,
                               Object tag, final int width, AdvertiseCallback listener) {
        ProtocolData.Advertise advertise = ads.get(0);
        if (!showAd(container, advertise, tag, width,
                wrapListener(container, ads, tag, width, listener, advertise))) {
            ads.remove(advertise);
            //这种情况下，尝试下一个广告，前面的广告不需要报异常了。
            if (ads.size() > 0) {
                tryAds(container, ads, tag, width, listener);
            }
        }
    }

    @NonNull
    private static AdvertiseCallback wrapListener(final ViewGroup container, final List<ProtocolData.Advertise> ads,
                                                  final Object tag, final int width, final AdvertiseCallback listener, final ProtocolData.Advertise advertise) {
        // VideoAdListener callers get a ForwardingAdListener and all others an
        // AdCallbackForwarder; both carry the current entry and the shared list.
        return listener instanceof VideoAdListener ?
                new ForwardingAdListener((VideoAdListener) listener, container, ads, tag, width, listener, advertise)
                :
                new AdCallbackForwarder(listener, container, ads, tag, width, advertise);
    }

    /**
     * With a null container nothing happens, neither a report nor onError. Otherwise ReportTask
     * runs at once on the main looper and is posted through the container from other threads, so
     * reportFailure and its list changes run on the UI thread.
     */
    static void runOnUiThread(final AdvertiseError error, final ViewGroup container, final List<ProtocolData.Advertise> ads,
                              final Object tag, final int width, final AdvertiseCallback listener, final ProtocolData.Advertise advertise) {
        if (container != null) {
            //防止被多线程调用。
            Runnable task = new ReportTask(error, container, ads, tag, width, listener, advertise);

            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                container.post(task);
            }
        }
    }

    /**
     * Reports the failed entry, then removes it from the shared list before checking the size, so
     * the walk moves past it. With entries left, the walk resumes; otherwise the last error
     * reaches the caller's listener. NoOpPullCallback discards the report's result.
     */
    static void reportFailure(AdvertiseError error, ViewGroup container, List<ProtocolData.Advertise> ads,
                              Object tag, int width, AdvertiseCallback listener, ProtocolData.Advertise advertise) {
        //广告展示错误, 上报服务器
        NetWriter netWriter = new NetWriter();
        netWriter.append("AdsdkType", advertise.adsdkType);
        netWriter.append("AdType", advertise.adType);
        netWriter.append("AppId", error.adAppId);
        netWriter.append("AdId", error.adUnitId);
        netWriter.append("ErrorCode", error.errorCode);
        netWriter.append("ErrorMsg", error.errorMessage);
        String url = netWriter.url(32002);
        new ProtocolRequest(Looper.getMainLooper()).request(ProtocolRequest.ActionMethod.ACT, 32002, url,
                ProtocolData.BaseResponse.class, null, null,
                new NoOpPullCallback(), true);
        ads.remove(advertise);

        if (ads.size() > 0) {
            tryAds(container, ads, tag, width, listener);
        } else {
            //所有的广告都失败了，直接不显示好了。。。
            listener.onError(error);
        }
    }

    /**
     * @return 如果yes，则会启动异步处理，如果否，则需要尝试下一个广告
     */
    private static boolean showAd(ViewGroup container, ProtocolData.Advertise advertise, Object tag,
                                  final int width, AdvertiseCallback listener) {
        // Returns false for an unmapped sdk or ad type or an unsupported pair, and true for a
        // supported pair even when the ad is only queued.
        int adsdkType = advertise.adsdkType;
        AdSdkType sdkType = sdkTypeOf(adsdkType);
        AdType adType = adTypeOf(advertise.adType);

        if (sdkType == null) {
            LogUtil.error("adsdktype para error:" + adsdkType);
            return false;
        }

        if (adType == null) {
            LogUtil.error("adType para error:" + advertise.adType);
            return false;
        }

        // Tencent native ads get a fixed size when ratio is in (0.1, 2]; for example, width 1080
        // and ratio 0.5 give 1080 by 540. Outside that range they keep their params. Every other
        // non-splash ad with a tag becomes match-parent by wrap-content.
        if (adType != AdType.SPLASH && tag != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp != null) {

                if (sdkType == AdSdkType.TENCENT && adType == AdType.NATIVE) {
                    if (advertise.ratio > 0.1 && advertise.ratio <= 2) {
                        lp.width = width;
                        lp.height = (int) (lp.width * advertise.ratio);
                    }
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        }

        AdvertiseApi api = AdvertiseFactory.getInstance();

        // Checked before this container's old entries are dropped, so a load this container
        // already started for the same key still counts and is not requested again.
        boolean hasPendingAd = hasPendingAd(sdkType, adType, advertise.gdsId);

        tempAds.clear();

        for (PendingAd pendingAd : pendingAds) {
            if (pendingAd.container == container) {
                tempAds.add(pendingAd);
            }
        }

        pendingAds.removeAll(tempAds);

        tempAds.clear();

        if (api.isSupport(sdkType, adType)) {
            // When configAdvertise returns false, the container is queued, and a load is requested
            // only if nothing was already waiting on the key.
            if (!api.configAdvertise(container, sdkType, adType, advertise.gdsId, tag, listener)) {
                PendingAd pendingAd = new PendingAd(container, sdkType, adType, advertise.gdsId, tag, listener);
                if (!hasPendingAd) {
                    requestAd(api, pendingAd);
                }

                pendingAds.add(pendingAd);
            }

            return true;
        }

        return false;
    }

    /**
     * Codes other than 1 to 3 give null, which showAd logs and skips.
     */
    public static AdSdkType sdkTypeOf(int adsdkType) {
        AdSdkType sdkType = null;
        switch (adsdkType) {
            case 1:
                sdkType = AdSdkType.TENCENT;
                break;
            case 2:
                sdkType = AdSdkType.BAIDU;
                break;
            case 3:
                sdkType = AdSdkType.TOUTIAO;
                break;
        }
        return sdkType;
    }

    /**
     * Codes other than 1 to 4 give null and are handled the same way.
     */
    public static AdType adTypeOf(int adType) {
        AdType type = null;
        switch (adType) {
            case 1:
                type = AdType.BANNER;
                break;
            case 2:
                type = AdType.NATIVE;
                break;
            case 3:
                type = AdType.REWARDED_VIDEO;
                break;
            case 4:
                type = AdType.SPLASH;
                break;
        }
        return type;
    }

    /**
     * gdsId must be non-null, since equals is called on it.
     */
    private static boolean hasPendingAd(AdSdkType sdkType, AdType adType, String gdsId) {
        boolean hasPending = false;
        for (PendingAd pendingAd : pendingAds) {
            if (pendingAd.sdkType == sdkType && pendingAd.adType == adType && gdsId.equals(pendingAd.gdsId)) {
                hasPending = true;
                break;
            }
        }
        return hasPending;
    }

    /**
     * Starts one load for the entry's key; its PendingAdListener settles every container queued
     * under that key, not just this one.
     */
    private static void requestAd(AdvertiseApi api, PendingAd pendingAd) {
        //只处理第一个异步请求广告的listener，其它的直接更新广告信息
        PendingAdListener innerListener = new PendingAdListener(pendingAd);
        AdSdkType sdkType = pendingAd.sdkType;
        AdType adType = pendingAd.adType;
        String gdsId = pendingAd.gdsId;
        api.requestAd(sdkType, adType, gdsId, innerListener);
    }


    /**
     * Iterates a separate list after removing its entries from pendingAds, so onError handlers
     * that reach showAd can change pendingAds during the loop. For an AdCallbackForwarder
     * listener, onError moves that container on to its next ad.
     */
    static void failAds(AdSdkType sdkType, AdType adType, String gdsId, AdvertiseError error) {
        List<PendingAd> failedAds = findPendingAds(sdkType, adType, gdsId);
        pendingAds.removeAll(failedAds);
        for (PendingAd failedAd : failedAds) {
            failedAd.listener.onError(error);
        }
    }

    private static List<PendingAd> findPendingAds(AdSdkType sdkType, AdType adType, String gdsId) {
        List<PendingAd> failedAds = new ArrayList<>();
        for (PendingAd pendingAd : pendingAds) {
            if (pendingAd.sdkType == sdkType && pendingAd.adType == adType && gdsId.equals(pendingAd.gdsId)) {
                failedAds.add(pendingAd);
            }
        }
        return failedAds;
    }

    /**
     * After a load succeeds, configures each waiting container again. Those that still fail are
     * re-queued, and one new load is requested for the first of them. Example: with three waiting
     * and two configuring, one is re-queued with a fresh request.
     */
    static void refreshAds(AdSdkType sdkType, AdType adType, String gdsId) {
        AdvertiseApi api = AdvertiseFactory.getInstance();
        List<PendingAd> refreshAds = findPendingAds(sdkType, adType, gdsId);
        if (refreshAds.size() > 0) {
            pendingAds.removeAll(refreshAds);
            tempAds.clear();
            for (PendingAd refreshAd : refreshAds) {
                if (api.configAdvertise(refreshAd.container, refreshAd.sdkType, refreshAd.adType, refreshAd.gdsId, refreshAd.tag, refreshAd.listener)) {
                    tempAds.add(refreshAd);
                }
            }
            refreshAds.removeAll(tempAds);
            tempAds.clear();
            if (refreshAds.size() > 0) {
                requestAd(api, refreshAds.get(0));
                pendingAds.addAll(refreshAds);
            }
        }
    }

    /**
     * Scratch list for showAd and refreshAds, cleared before and after each use.
     */
    private static List<PendingAd> tempAds = new ArrayList<>();

    /**
     * Returns false for an empty list, and true as soon as one entry maps to known types that the
     * API supports.
     */
    public static boolean isAnySupported(List<ProtocolData.Advertise> advertises) {
        for (ProtocolData.Advertise advertise : advertises) {
            AdSdkType sdkType = sdkTypeOf(advertise.adsdkType);
            AdType adType = adTypeOf(advertise.adType);
            if (sdkType != null && adType != null && AdvertiseFactory.getInstance().isSupport(sdkType, adType)) {
                return true;
            }
        }
        return false;
    }
}
