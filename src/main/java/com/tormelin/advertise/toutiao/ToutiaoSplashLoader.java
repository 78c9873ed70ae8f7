/*
 * Starts a splash ad load into a container and backs it with a timeout guard, then leaves display,
 * countdown and closing to SplashLoadListener and its interaction listener. Its countdown method
 * is the splash version of the stepping countdown, reposted through SplashCountdownTask once a
 * second.
 */
package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

public class ToutiaoSplashLoader {
    private static final String logTag = "ToutiaoSplashImpl";
    private static final int timeoutMillis = 5000;

    public boolean loadSplashAd2(final ViewGroup container, final String codeId, Object from, final AdCountdownListener listener) {
        Runnable timeoutTask = new SplashTimeoutTask(this, listener);
        // 增加超时保护
        container.postDelayed(timeoutTask, timeoutMillis + 1000);

        Context context = container.getContext();

        // The manager is taken with the application context, while the native loader uses the
        // container's own context.
        TTAdManager adManager = AdManagerProvider.getAdManager(context.getApplicationContext());
        TTAdNative adNativeLoader = adManager.createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNativeLoader.loadSplashAd(adSlot, new SplashLoadListener(this, timeoutTask, container, codeId, listener), timeoutMillis);
        return true;
    }

    /**
     * Steps like the reward countdown: 5000 ticks 4000 down to 0, then onAdClosed a second later. A
     * null container stops it without onAdClosed.
     */
    static void countdown(ViewGroup container, final AdCountdownListener listener, long millisInFuture) {
        if (container == null)
            return;
        if (millisInFuture > 0) {
            millisInFuture -= 1000;
            listener.onCountdown(millisInFuture);
            container.postDelayed(new SplashCountdownTask(container, listener, millisInFuture), 1000);
        }else{
            listener.onAdClosed();
        }
    }
}
