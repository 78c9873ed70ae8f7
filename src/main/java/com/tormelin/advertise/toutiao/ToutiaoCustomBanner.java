/*
 * Loads one Toutiao banner express ad sized to a container and puts the rendered view into it.
 * loadBanner works out a size in dp from the container's layout params and asks the SDK for a
 * single banner. On load, it destroys any earlier ad, keeps the new one in expressAd, attaches an
 * interaction listener with bindExpressAd and starts rendering. The app's AdListener hears of a
 * load only after rendering succeeds; at that point the container's children are replaced by the
 * ad view. destroy frees whatever ad expressAd last held.
 */
package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

import java.util.List;

public class ToutiaoCustomBanner {
    private static final String TAG = "ToutiaoCustomBannerImpl";
    private RequestManager requestManager;
    /**
     * Shared by the constructor and every loadBanner call to create AdNative instances.
     */
    TTAdManager adManager;
    /**
     * Most recent ad; replaced on each non-empty load and released by destroy.
     */
    TTNativeExpressAd expressAd;

    public ToutiaoCustomBanner(Context context) {
        adManager = AdManagerProvider.getAdManager(context);
        requestManager = Glide.with(context);
        // Asks the SDK to request the permissions it needs as soon as the banner helper is built.
        adManager.requestPermissionIfNecessary(context);
    }

    public boolean loadBanner(final ViewGroup container, final String codeId, Object data, final AdListener listener) {

        // Sizes are in dp, found by dividing pixels by density, truncating and adding 1. Example:
        // width 1080 px and height 150 px at density 3 give 361 by 51 dp. A width of 0 or less
        // uses the screen width instead.
        int expectExpressWidth = 0;
        int expectExpressHeight = 0;
        // getLayoutParams is dereferenced directly, so the container must already have layout
        // params.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params.height > 0) {
            DisplayMetrics dm = container.getResources().getDisplayMetrics();
            expectExpressWidth = params.width > 0 ? (int) (params.width / dm.density) + 1 : (int) (dm.widthPixels / dm.density) + 1;
            expectExpressHeight = (int) (params.height / dm.density) + 1;
        } else {
            // A height of zero or below, which includes MATCH_PARENT and WRAP_CONTENT, falls back
            // to a fixed 400 by 50 dp regardless of width.
            expectExpressWidth = 400;
            expectExpressHeight = 50;
        }

        TTAdNative mTTAdNative = adManager.createAdNative(container.getContext());
        // One ad is requested; the image size is fixed while the express view size follows the
        // container.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 100)
                .setExpressViewAcceptedSize(expectExpressWidth, expectExpressHeight)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(1)
                .build();
        // A Throwable thrown while starting the request is reported as code -1 with its string
        // form.
        try {
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        AdvertiseError error = new AdvertiseError(
                                AdSdkType.TOUTIAO,
                                AdType.NORMAL_BANNER,
                                AdManagerProvider.appId,
                                codeId,
                                code,
                                message);
                        listener.onAdError(error);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty result returns with no callback, so the listener hears
                    // neither a load nor an error.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // The old ad is destroyed only once a new one has arrived, so a failed reload
                    // leaves the current banner in place.
                    if (expressAd != null) {
                        expressAd.destroy();
                    }
                    expressAd = list.get(0);
                    // Sets the slide interval to 30 * 1000 = 30000 ms.
                    expressAd.setSlideIntervalTime(30 * 1000);
                    // The listener is bound before render so that the render result reaches it.
                    bindExpressAd(expressAd, container, codeId, listener);
                    expressAd.render();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdError(new AdvertiseError(AdSdkType.TOUTIAO, AdType.NORMAL_BANNER, AdManagerProvider.appId, codeId, -1, String.valueOf(e)));
            }
        }
        // Returns true on every path, including the caught failure; the outcome arrives only
        // through the listener.
        return true;
    }

    private void bindExpressAd(final TTNativeExpressAd ad, final ViewGroup container, final String codeId, final AdListener listener) {
        if (ad == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                // Click and show go only to listeners that also implement AdInteractionListener; a
                // plain AdListener gets just load and error.
                if (listener instanceof AdInteractionListener) {
                    AdInteractionListener interactionListener = (AdInteractionListener) listener;
                    interactionListener.onAdClick(AdSdkType.TOUTIAO,
                            AdType.NORMAL_BANNER,
                            AdManagerProvider.appId,
                            codeId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener instanceof AdInteractionListener) {
                    AdInteractionListener interactionListener = (AdInteractionListener) listener;
                    interactionListener.onAdShow(AdSdkType.TOUTIAO,
                            AdType.NORMAL_BANNER,
                            AdManagerProvider.appId,
                            codeId);
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                if (listener != null) {
                    AdvertiseError error = new AdvertiseError(
                            AdSdkType.TOUTIAO,
                            AdType.NORMAL_BANNER,
                            AdManagerProvider.appId,
                            codeId,
                            code,
                            message);
                    listener.onAdError(error);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Load is reported when rendering succeeds, not when the SDK returns the ad.
                if (listener != null) {
                    listener.onAdLoaded(
                            AdSdkType.TOUTIAO,
                            AdType.NORMAL_BANNER,
                            AdManagerProvider.appId,
                            codeId);
                }
                // Clearing first leaves the container holding only the newest ad view.
                container.removeAllViews();
                container.addView(view);
            }
        });
    }

    public void destroy() {
        // expressAd is not cleared after destroy.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
