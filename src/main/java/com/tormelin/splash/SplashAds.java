/*
 * Posts supported splash ads into a container after a delay. Also supplies EmptyAdListener, whose
 * every callback does nothing, for callers that must pass a listener but ignore ad events.
 */
package com.tormelin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class SplashAds {

    public static void show(
            final Activity activity,
            final ViewGroup container,
            final View anchorView,
            final List<ProtocolData.Advertise> ads,
            final AdCountdownListener listener,
            long delayTime) {
        // Posting to the container defers showAds to the UI thread for delayTime ms;
        // SplashActivity passes 500.
        container.postDelayed(new AdShowRunnable(container, ads, anchorView, listener), delayTime);
    }

    /**
     * Holds no state, so a single instance can serve any number of callers.
     */
    static public class EmptyAdListener implements AdCountdownListener {

        @Override
        public void onAdLoaded(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {

        }

        @Override
        public void onAdShow(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdClick(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {

        }

        @Override
        public void onAdError(AdvertiseError error) {

        }

        @Override
        public void onCountdown(long milliSecondsLeft) {

        }
    }
}
