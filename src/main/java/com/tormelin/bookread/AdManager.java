/*
 * Loads server-supplied advertisements into a container view and reports their statistics. A
 * caller passes a list of ad entries, and showAdsFromList tries them in order, dropping any entry
 * whose SDK or type code is unknown or unsupported. It also wraps the caller's listener in a
 * forwarding listener that routes errors back through dispatchAdEventAt and handleAdError, which
 * report the failure and fall back to the next entry. When the ad service cannot configure a slot
 * right away, the slot waits in the static pendingAds list until retryPendingAds or failPendingAds
 * resolves it. Show, click and close events become network statistics via sendAdStat, and show
 * reports are throttled per position.
 */
package com.tormelin.bookread;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdListener2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseApi;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.event.ActionReporter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdManager {
    /**
     * Slots whose configAdvertise call returned false and that now wait for the outcome of a
     * requestAd. The list is shared by every container. retryPendingAds and failPendingAds drain
     * it, and loadAdIntoView drops any earlier entry for the same container.
     */
    private static List<PendingAd> pendingAds = new ArrayList<>();

    /**
     * One deferred ad slot: the container, the resolved SDK and ad type, the gdsId stored as
     * positionId, the caller's tag, and the listener to notify once the ad arrives or fails.
     */
    static class PendingAd {
        public String positionId;
        AdSdkType sdkType;
        AdType adType;
        Object tag;
        ViewGroup container;
        AdListener listener;

        public PendingAd(ViewGroup container, AdSdkType sdkType, AdType adType, String positionId, Object tag,
                AdListener listener) {
            this.container = container;
            this.sdkType = sdkType;
            this.tag = tag;
            this.positionId = positionId;
            this.listener = listener;
            this.adType = adType;
        }
    }

    /**
     * 显示广告
     */
    public static void showAds(final ViewGroup adStubLayout, final List<ProtocolData.Advertise> adList, final Object tag, final int adWidth, final AdListener adlistener) {
        // Delegates with an empty positionId. That empty id later reaches logAndReportShow as its
        // slotId, so ads shown through this entry never send the ShowAd action report.
        showAdsAtPosition(adStubLayout, adList, tag, adWidth, "", adlistener);
    }

    /**
     * 显示广告
     */
    public static void showAdsAtPosition(final ViewGroup adStubLayout, final List<ProtocolData.Advertise> adList, final Object tag, final int adWidth, String positionId, final AdListener adlistener) {
        // A null or empty list returns silently, without calling the listener's onAdError.
        if (adList == null) {
            return;
        }
        if (adList.size() == 0) {
            return;
        }
        // Works on a copy because showAdsFromList and the later error fallbacks remove entries
        // from the list they receive, so the caller's list stays intact.
        List<ProtocolData.Advertise> tempAdList = new ArrayList<>();
        tempAdList.addAll(adList);
        boolean succ = showAdsFromList(adStubLayout, tempAdList, tag, adWidth, adlistener, positionId);
        // False means no entry in the list was supported, so the caller gets a generic unsupported
        // error with SDK and type NONE.
        if (!succ) {
            if (adlistener != null) {
                AdvertiseError adError = new AdvertiseError(AdSdkType.NONE, AdType.NONE, "unknow", "unknow", 0, "下发广告不支持");
                adlistener.onAdError(adError);
            }
        }
    }

    private static boolean showAdsDefault(final ViewGroup adStubLayout, final List<ProtocolData.Advertise> adList, final Object tag, final int adWidth, final AdListener adlistener) {
        return showAdsFromList(adStubLayout, adList, tag, adWidth, adlistener, "");
    }

    /**
     * Tries the first entry; if loadAdIntoView rejects it, removes it and recurses on the rest.
     * The list must be non-empty on entry. Example: [A with an unknown SDK code, B supported]
     * removes A, recurses on [B] and returns true. A true result only means the service accepted
     * the SDK and type. Later load errors arrive through the listener, which holds this same
     * shrinking list for fallback.
     */
    private static boolean showAdsFromList(final ViewGroup adStubLayout, final List<ProtocolData.Advertise> adList, final Object tag, final int adWidth, final AdListener adlistener, String positionId) {
        ProtocolData.Advertise adObj = adList.get(0);
        // The listener is built before loading so that SDK callbacks carry adObj and the remaining
        // list.
        AdListener listener = createAdListener(adStubLayout, adList, tag, adWidth, adlistener, adObj, positionId);
        boolean result = loadAdIntoView(adStubLayout, adObj, tag, adWidth, listener);
        if (!result) {
            adList.remove(adObj);
            if (adList.size() > 0) {
                result = showAdsFromList(adStubLayout, adList, tag, adWidth, adlistener, positionId);
            }
        }

        return result;
    }

    /**
     * Chooses the wrapper by the caller's listener type. AdCountdownListener is checked first, so
     * a listener implementing both interfaces gets ForwardingAdListener, and none of the
     * AdListener2 close, reward or complete callbacks pass through. Each wrapper receives adWidth
     * in its adIndex field.
     */
    @NonNull
    private static AdListener createAdListener(final ViewGroup adStubLayout, final List<ProtocolData.Advertise> adList, final Object tag, final int adWidth, final AdListener adlistener, final ProtocolData.Advertise adObj, String positionId) {
        AdListener listener;
        if (adlistener instanceof AdCountdownListener) {
            AdCountdownListener adCountdown = (AdCountdownListener)adlistener;
            listener = new ForwardingAdListener(adCountdown, adStubLayout, positionId, adList, tag, adWidth, adlistener, adObj);
        } else if (adlistener instanceof AdListener2) {
            AdListener2 adlistener2 = (AdListener2) adlistener;
            listener = new ForwardingAdListenerExt(adlistener2, adStubLayout, positionId, adList, tag, adWidth, adlistener, adObj);
        } else {
            listener = new ForwardingAdListenerBasic(adStubLayout, adlistener, positionId, adList, tag, adWidth, adObj);
        }
        return listener;
    }

    /**
     * Statistic wrappers: clicks use DoType 2 and closes use DoType 9, while shows use DoType 1
     * through logAndReportShow.
     */
    static void reportAdClick(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        sendAdStat(sdkType, adType, appid, positionId, 2);
    }

    static void reportAdClose(AdSdkType sdkType, AdType adType, String appid, String positionId) {
        sendAdStat(sdkType, adType, appid, positionId, 9);
    }

    /**
     * Show report with an empty slotId, so the ShowAd action report is skipped.
     */
    private static void reportAdShow(final AdSdkType sdkType, final AdType adType, final String appid, final String positionId) {
        logAndReportShow(sdkType, adType, appid, positionId, "");
    }

    /**
     * Sends the show statistic unless the same positionId was shown too recently. A different
     * position, or no earlier show, always reports; otherwise a splash needs 10 s and any other
     * type 5 s since the last show. Example: shows of one non-splash position at 0, 3 and 6 s
     * report only at 0, because each gap is 3000 ms. The ShowAd action is reported separately
     * whenever slotId is non-empty.
     */
    static void logAndReportShow(AdSdkType sdkType, AdType adType, String appid, String positionId, final String slotId) {
        final long curTime = Calendar.getInstance().getTimeInMillis();
        boolean shouldReport = StringUtil.isEmpty(lastPositionId) || lastShowTime <= 0;
        if (shouldReport || !lastPositionId.equals(positionId)) {
            shouldReport = true;
        } else if (adType == AdType.SPLASH) {
            shouldReport = (curTime - lastShowTime) >= (10 * 1000l);
        } else {
            shouldReport = (curTime - lastShowTime) >= (5 * 1000l);
        }

        //广告显示要素分析
        if (!TextUtils.isEmpty(slotId)) {
            ActionReporter.reportActionWithFailure("ShowAd", positionId, slotId, String.valueOf(AdCodes.toSdkCode(sdkType)));
        }

        // Updated on every call, reported or not, so the window restarts at each show. Because the
        // state is shared by all positions, shows alternating between positions A and B always
        // report.
        lastShowTime = curTime;
        lastPositionId = positionId;
        if (shouldReport) {
            sendAdStat(sdkType, adType, appid, positionId, 1);
        }
    }

    /**
     * Builds an action 32005 request with the position, the numeric SDK and type codes, DoType,
     * package name and app id. When a user is logged in it also adds the user id, then sends the
     * request with DataPullover. Ads with SDK type SELF are never reported.
     */
    private static void sendAdStat(AdSdkType sdkType, AdType adType, String appid, String positionId, int dotype) {
        if (sdkType == AdSdkType.SELF) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("PositionId", positionId);
        writer.append("AdSdkType", AdCodes.toSdkCode(sdkType));
        writer.append("DoType", dotype);
        writer.append("PackageName", ApplicationInit.appPackageName);
        writer.append("AdType", AdCodes.toAdTypeCode(adType));
        writer.append("AppId", appid);
        UserSessionInfo userSession = UserSession.getCurrentUser();
        if (userSession != null) {
            writer.append("UserId", userSession.getUid().longValue());
        }
        String finalUrl = writer.url(32005);

        DataPullover pull = new DataPullover();

        pull.pullData(DataPullover.Protocol.ACT, 32005, finalUrl, ProtocolData.BaseResponse.class,
                null, null, null, true);
    }

    /**
     * Error entry point for the forwarding listeners. Wraps the error and its fallback context in
     * an AdErrorRunnable, then runs it at once when already on the main looper or posts it to the
     * container from any other thread. A null container drops the error without notifying anyone.
     */
    static void dispatchAdEventAt(AdvertiseError error, ViewGroup adStubLayout, List<ProtocolData.Advertise> adList, Object tag, int adWidth, AdListener adlistener, ProtocolData.Advertise adObj, String positionId) {

        if (adStubLayout == null) {
            return;
        }
        Runnable runnable = new AdErrorRunnable(error, adStubLayout, adList,
                tag, adWidth, adlistener, adObj, positionId);

        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            runnable.run();
        } else {
            adStubLayout.post(runnable);
        }
    }

    /**
     * Variant used by ForwardingAdListener, which passes an empty positionId.
     */
    static void dispatchAdEvent(AdvertiseError error, ViewGroup adStubLayout, List<ProtocolData.Advertise> adList, Object tag, int adWidth, AdListener adlistener, ProtocolData.Advertise adObj) {
        dispatchAdEventAt(error, adStubLayout, adList, tag, adWidth, adlistener, adObj, "");
    }

    /**
     * Reports the failure as action 32002 with adObj's raw codes and the error's ids, then falls
     * back. adObj is removed from the shared list; if entries remain and the container's activity
     * is still alive, the rest are tried through showAdsFromList. If none of those is supported,
     * the listener gets a generic unsupported error; if nothing remains or the view is gone, it
     * gets the original error. Example: with list [A, B], A fails and B is supported, so B is
     * loaded and the caller sees no error.
     */
    static void handleAdError(AdvertiseError error, ViewGroup adStubLayout, List<ProtocolData.Advertise> adList, Object tag, int adWidth, AdListener adlistener, ProtocolData.Advertise adObj, String positionId) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("AdsdkType", adObj.adsdkType);
        netWriter.append("AdType", adObj.adType);
        netWriter.append("AppId", error.adAppId);
        netWriter.append("AdId", error.adUnitId);
        netWriter.append("ErrorCode", error.errorCode);
        netWriter.append("ErrorMsg", error.errorMessage);
        String url = netWriter.url(32002);
        // The report's response is delivered on the main looper to an AdErrorReportListener.
        DataPullover pullover = new DataPullover(Looper.getMainLooper());
        pullover.pullData(DataPullover.Protocol.ACT, 32002, url, ProtocolData.BaseResponse.class, null, null, new AdErrorReportListener(), true);

        adList.remove(adObj);
        if ((adList.size() > 0) && isViewAlive(adStubLayout)) {
            boolean result = showAdsFromList(adStubLayout, adList, tag, adWidth, adlistener, positionId);
            if (!result) {
                if (adlistener != null) {
                    AdvertiseError unsupportedError = new AdvertiseError(AdSdkType.SELF,AdType.INTERSTITIAL,"unknow","unknow",0, "下发广告不支持");
                    adlistener.onAdError(unsupportedError);
                }
            }
        } else {
            if (adlistener != null) {
                adlistener.onAdError(error);
            }
        }
    }

    /**
     * True when the container is non-null and, if its context is an Activity, that activity is
     * neither finishing nor destroyed; the destroyed check applies only from API 17, where
     * isDestroyed exists. Non-Activity contexts count as alive. The result is logged on every
     * call.
     */
    private static boolean isViewAlive(ViewGroup adStubLayout) {
        boolean state = false;
        if (adStubLayout == null) {
            state = false;
        } else if (adStubLayout.getContext() instanceof Activity) {
            Activity activity = (Activity) adStubLayout.getContext();
            boolean result = activity != null;
            result &= !activity.isFinishing();

            if (Build.VERSION.SDK_INT >= 17) {
                result &= !activity.isDestroyed();
            }
            state = result;
        } else {
            state = true;
        }
        Logger.e("viewstate:" + state);
        return state;
    }

    /**
     * Maps the entry's numeric codes to enums and returns false if either is unknown. It then
     * resizes the container for non-splash ads when a tag is given, clears earlier pending slots
     * of this container, and asks the service to configure the ad. Returns true whenever the
     * service supports the SDK and type, even if configuration failed and the slot was queued.
     */
    private static boolean loadAdIntoView(final ViewGroup adStubLayout, final ProtocolData.Advertise advertise, final Object tag, final int adWidth, final AdListener adlistener) {
        final int sdkCode = advertise.adsdkType;
        final int typeCode = advertise.adType;

        AdSdkType adSdkType = AdCodes.fromSdkCode(sdkCode);
        AdType adType = AdCodes.fromAdTypeCode(typeCode);

        boolean result = true;
        if (adSdkType == null) {
            Logger.e("adsdktype para error:" + sdkCode);
            result = false;
        } else if (adType == null) {
            Logger.e("adType para error:" + typeCode);
            result = false;
        }

        if (!result) {
            return result;
        }

        // Tencent native ads take the given width and a height from the server ratio when the
        // ratio lies in (0.1, 2.0]; for example, adWidth 600 and ratio 1.5 give 600 by 900. Ratios
        // outside that range leave the params unchanged. Every other non-splash ad becomes
        // MATCH_PARENT by WRAP_CONTENT.
        if (adType != AdType.SPLASH) {
            if (tag != null) {
                ViewGroup.LayoutParams layoutParams = adStubLayout.getLayoutParams();
                if (layoutParams != null) {
                    if (adSdkType == AdSdkType.TENCENT && adType == AdType.NATIVE) {
                        if (advertise.ratio > 0.1 && advertise.ratio <= 2.0f) {
                            layoutParams.width = adWidth;
                            layoutParams.height = (int) (layoutParams.width * advertise.ratio);
                        }
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            }
        }

        AdvertiseApi advertiseService = AdvertiseFactory.getInstance();

        // Checked before the purge below, so any outstanding slot for the same SDK, type and
        // gdsId, even one this container queued earlier, prevents a second requestAd.
        boolean pending = hasPendingAd(adSdkType, adType, advertise.gdsId);

        // Drops older pending slots queued for this same container, so a later retryPendingAds
        // configures only the newest slot for it.
        tempPending.clear();
        for (PendingAd p : pendingAds) {
            if (p.container == adStubLayout) {
                tempPending.add(p);
            }
        }
        pendingAds.removeAll(tempPending);
        tempPending.clear();

        if (advertiseService.isSupport(adSdkType, adType)) {
            boolean status = advertiseService.configAdvertise(adStubLayout, adSdkType, adType, advertise.gdsId, tag, adlistener);
            // Configuration failed, so the slot waits in pendingAds. A new requestAd goes out only
            // when no matching slot was already waiting.
            if (!status) {
                PendingAd pendingAd = new PendingAd(adStubLayout, adSdkType, adType, advertise.gdsId, tag, adlistener);
                if (!pending) {
                    requestAdFor(advertiseService, pendingAd);
                }
                pendingAds.add(pendingAd);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search for a waiting slot with the same SDK, type and position id. posid must be
     * non-null whenever any slot is waiting.
     */
    private static boolean hasPendingAd(AdSdkType sdkType, AdType adType, String posid) {
        boolean result = false;
        for (PendingAd p : pendingAds) {
            result = p.sdkType == sdkType &&
                    p.adType == adType &&
                    posid.equals(p.positionId);

            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Issues one requestAd for the slot's SDK, type and position id, with a PendingRequestListener
     * wrapping the slot as the callback.
     */
    private static void requestAdFor(AdvertiseApi advertiseService, PendingAd p) {
        PendingRequestListener listener = new PendingRequestListener(p);
        advertiseService.requestAd(p.sdkType, p.adType, p.positionId, listener);
    }

    /**
     * Removes every waiting slot matching the SDK, type and positionId, then passes the same error
     * to each slot's listener.
     */
    static void failPendingAds(AdSdkType sdkType, AdType adType, String appid, String positionId, AdvertiseError error) {
        List<PendingAd> matched = findPendingAds(sdkType, adType, positionId);
        // Removed before notifying, so a listener that starts a new load does not find these slots
        // through hasPendingAd.
        pendingAds.removeAll(matched);
        for (PendingAd p : matched) {
            p.listener.onAdError(error);
        }
    }

    /**
     * Collects every waiting slot whose SDK and type match and whose positionId equals the third
     * argument. That argument must be non-null whenever any slot waits.
     */
    private static List<PendingAd> findPendingAds(AdSdkType sdkType, AdType adType, String appid) {
        List<PendingAd> result = new ArrayList<>();
        for (PendingAd p : pendingAds) {
            boolean matches = p.sdkType == sdkType &&
                    p.adType == adType &&
                    appid.equals(p.positionId);

            if (matches) {
                result.add(p);
            }
        }

        return result;
    }

    /**
     * Scratch list shared by loadAdIntoView and retryPendingAds; each clears it before and after
     * use.
     */
    private static List<PendingAd> tempPending = new ArrayList<>();
    /**
     * Retries configuration of every waiting slot that matches the SDK, type and position. Slots
     * that succeed get onAdLoaded with bookid and posid. Slots that still fail go back into
     * pendingAds after a single requestAd is issued for the first of them. Example: three waiting
     * slots where one configures give one onAdLoaded, one new request and two re-queued slots.
     */
    static void retryPendingAds(AdSdkType sdkType, AdType adType, String bookid, String posid) {
        AdvertiseApi service = AdvertiseFactory.getInstance();
        List<PendingAd> pendings = findPendingAds(sdkType, adType, posid);

        if (pendings.size() <= 0) {
            return;
        }

        pendingAds.removeAll(pendings);
        tempPending.clear();
        for (PendingAd p : pendings) {
            boolean status = service.configAdvertise(p.container, p.sdkType, p.adType, p.positionId, p.tag, p.listener);
            if (!status) {
            } else {
                tempPending.add(p);

                if (p.listener != null) {
                    p.listener.onAdLoaded(p.sdkType, p.adType, bookid, posid);
                }
            }
        }

        pendings.removeAll(tempPending);
        tempPending.clear();

        if (pendings.size() > 0) {
            requestAdFor(service, pendings.get(0));
            pendingAds.addAll(pendings);
        }
    }

    /**
     * Throttle state for logAndReportShow: the last position shown and its time in epoch
     * milliseconds. Both start unset (null and 0), which makes the first show always report.
     */
    private static String lastPositionId;
    private static long lastShowTime;


    /**
     * 判断客户端是否支持下发广告
     */
    public static boolean isAdSupported(List<ProtocolData.Advertise> list) {
        // True as soon as one entry has known SDK and type codes that the ad service supports. An
        // empty list gives false.
        boolean result = false;
        for (ProtocolData.Advertise advertise : list) {
            AdSdkType sdkType = AdCodes.fromSdkCode(advertise.adsdkType);
            AdType adType = AdCodes.fromAdTypeCode(advertise.adType);
            if (sdkType != null && adType != null) {
                if (AdvertiseFactory.getInstance().isSupport(sdkType, adType)) {
                    result = true;
                    break;
                }
            } else {
                continue;
            }
        }

        return result;
    }
}
