/*
 * Shows Baidu splash ads inside a caller's container and times them through the container's
 * message queue. showSplash posts a timeout task and starts the SDK splash. When the splash
 * presents, SplashAdListener calls scheduleCountdown, which re-posts itself through
 * SplashCountdownTask once a second.
 */
package com.tormelin.advertise.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashListener;
import com.tormelin.AppMetaData;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

public class SplashAdManager {
    private static final String TAG = "BaiduSplashImpl";
    final String appId;

    public SplashAdManager(Context context) {
        appId = AppMetaData.getMetaData(context, BaiduConfig.APP_ID_KEY);
    }

    public boolean showSplash(final ViewGroup container, String slotId, Object taDataObj, AdCountdownListener taListener) {
        // Created before the listener so that the listener can cancel this exact task.
        SplashTimeoutTask timeoutRunnable = new SplashTimeoutTask(this, taListener);
        SplashListener adListener = new SplashAdListener(this, timeoutRunnable, container, taListener, slotId);
        // Timeout guard: closes the splash unless an SDK callback removes it first.
        container.postDelayed(timeoutRunnable, TIMEOUT_MS);
        new SplashAd(container.getContext(), container, adListener, slotId, true);
        // Returns true whether or not an ad later loads; the outcome reaches the caller only
        // through the listener.
        return true;
    }

    /**
     * Time in milliseconds the SDK has to present, dismiss or fail before the timeout task closes
     * the splash.
     */
    private static final int TIMEOUT_MS = 5000;

    // 每秒回调一次剩余时间，归零后结束
    static void scheduleCountdown(ViewGroup container, final AdCountdownListener listener, long countdown) {
        // A null container ends the chain without onAdClosed.
        if (container == null)
            return;

        // Starting at 5000, the listener sees 4000, 3000, 2000, 1000 and 0 at one-second steps,
        // then onAdClosed one second after 0.
        if (countdown > 0) {
            countdown -= 1000;
            listener.onCountdown(countdown);
            // Each step posts a new task carrying the reduced value instead of looping, so the
            // thread is free between ticks.
            container.postDelayed(new SplashCountdownTask(container, listener, countdown), 1000);
        } else {
            listener.onAdClosed();
        }
    }

    public void fetchSplash(AdSdkType adSdkType, AdType adType, String slotId, AdListener taListener) {

    }
}
