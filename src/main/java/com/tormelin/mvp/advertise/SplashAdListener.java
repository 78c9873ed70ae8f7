/*
 * Passes an ad SDK's splash events to AdvertisePresenter. A load shows the ad, and a load and a
 * click are kept as flags. Each countdown step updates the shown seconds, and an error falls back
 * to the custom ad item. A close leads to the main screen once waitingForAd is set. Instances come
 * from getAdListener.
 */
package com.tormelin.mvp.advertise;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.splash.SplashAds;

class SplashAdListener extends SplashAds.EmptyAdListener {

    final AdvertisePresenter presenter;
    private boolean clicked = false;
    private boolean ready = false;

    SplashAdListener(AdvertisePresenter typedPresenter) {
        presenter = typedPresenter;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Uses the same flag handshake as onAdResumed: a close sets waitingForAd if it is clear,
        // and a close that finds it already set navigates.
        if (((AdvertiseContract.Model) presenter.getModel()).isWaitingForAd()) {
            presenter.navigateToMain(true);
        } else {
            ((AdvertiseContract.Model) presenter.getModel()).setWaitingForAd(true);
        }
    }

    private int resolveStatus() {
        // A click wins with 1; otherwise the status is 0 once the ad has loaded, or 99 before.
        int status = ready ? 0 : 99;

        status = clicked ? 1 : status;

        return status;
    }

    @Override
    public void onCountdown(long millisUntilFinished) {
        super.onCountdown(millisUntilFinished);
        if (presenter.getView() != null) {
            // Rounds up to whole seconds: 2500 ms left gives 2 + 1 = 3, and 0 ms still shows 1.
            int seconds = (int) (millisUntilFinished / 1000) + 1;
            ((AdvertiseContract.View) presenter.getView()).showCountdown(seconds);
        }
    }

    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
        clicked = true;
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
        // With no view attached, the ad is not marked ready.
        if (presenter.getView() == null) {
            return;
        }
        ((AdvertiseContract.View) presenter.getView()).showAd();
        ((AdvertiseContract.View) presenter.getView()).setLoading(true);

        ready = true;
    }

    @Override
    public void onAdError(AdvertiseError error) {
        super.onAdError(error);
        // On an ad error the view is asked for the custom AdvItem with a null ad list, once a view
        // is attached.
        if (presenter.getView() == null) {
            return;
        }
        ((AdvertiseContract.View) presenter.getView()).showAds(null,
                ((AdvertiseContract.Model) presenter.getModel()).getAdvItem());
    }
}
