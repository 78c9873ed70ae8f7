package com.tormelin.mvp.advertise;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.home.AdvItem;
import com.tormelin.home.Changdu;
import com.tormelin.splash.SplashAds;
import com.tormelin.util.Utils;

/**
 * The launch splash's presenter. It loads the ad list as AdvertisePresenter does (request 32003
 * raced against a 3 s timeout) and then lets the splash screen show an ad, the custom picture or
 * the plain wait, before the main screen.
 */
public class SplashPresenterImpl extends AdvertisePresenter implements AdvertiseContract.SplashPresenter {

    private boolean skipEnabled = true;

    private boolean imageShown;

    public SplashPresenterImpl(AdvertiseContract.SplashView view) {
        super(view);
    }

    private AdvertiseContract.Model model() {
        return (AdvertiseContract.Model) getModel();
    }

    private AdvertiseContract.SplashView splashView() {
        return (AdvertiseContract.SplashView) getView();
    }

    @Override
    public void start() {
        loadAd();
    }

    @Override
    public synchronized void onLoadFinished() {
        if (model().isFinished()) return;
        model().setFinished(true);
        cancelTimers();
        if (splashView() == null) return;
        // A load that timed out goes straight on; otherwise the splash picks what to show.
        if (model().isSkipRequested()) {
            navigateToMain(true);
            return;
        }
        splashView().showAdvertise(model().getAds(), model().getAdvItem());
    }

    @Override
    public void navigateToMain(boolean animate) {
        if (splashView() == null) return;
        Intent intent = splashView().createIntent(Changdu.class);
        Intent upIntent = splashView().getUPActIntent();
        if (upIntent != null && upIntent.getExtras() != null) {
            intent.putExtras(upIntent.getExtras());
        }
        splashView().launchIntent(intent, true);
    }

    @Override
    public void onAdFailed(String errMsg) {
        navigateToMain(false);
    }

    @Override
    public AdCountdownListener getCountdownListener() {
        return new SplashCountdownListener();
    }

    @Override
    public AdCountdownListener getAdListener() {
        return getCountdownListener();
    }

    @Override
    public void onPause() {
        onAdPaused();
    }

    @Override
    public void onResume() {
        onAdResumed();
    }

    @Override
    public void onTimeout() {
        if (skipEnabled) {
            navigateToMain(true);
        }
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        skipEnabled = enabled;
    }

    @Override
    public void onAdAction(long value) {
        AdvItem item = model().getAdvItem();
        if (!imageShown) {
            imageShown = true;
            return;
        }
        if (item == null || TextUtils.isEmpty(item.href) || splashView() == null) {
            return;
        }
        setSkipEnabled(false);
        splashView().cancelTimer();
        Utils.reportAdClick(item, (int) value);
        splashView().handleUrl(item.href);
    }

    /** The splash ad's events: its countdown on the skip label, and on when it closes or fails. */
    class SplashCountdownListener extends SplashAds.EmptyAdListener {

        @Override
        public void onAdLoaded(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
            if (splashView() == null) return;
            splashView().setLoadingVisible(false, 0);
            splashView().setSkipVisible(true);
        }

        @Override
        public void onCountdown(long milliSecondsLeft) {
            if (splashView() != null) {
                splashView().updateCountdown((int) (milliSecondsLeft / 1000) + 1);
            }
        }

        @Override
        public void onAdClosed() {
            // Whichever of the close and the screen's resume comes second goes on.
            if (model().isWaitingForAd()) {
                navigateToMain(true);
            } else {
                model().setWaitingForAd(true);
            }
        }

        @Override
        public void onAdError(AdvertiseError error) {
            if (splashView() != null) {
                splashView().showAdvertise(null, model().getAdvItem());
            }
        }
    }
}
