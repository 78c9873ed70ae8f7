/*
 * Drives the splash ad screen. loadAd starts the ad-list request for protocol 32003 and a 3-second
 * timeout timer together. Whichever ends first calls onLoadFinished, which runs once and cancels
 * both timers. It then shows the ads, or goes to the main screen if the timeout came first. The
 * model carries the shared flags. The pull listener, both timers and SplashAdListener call back
 * into this presenter, and the pause/resume and close events decide together when leaving for the
 * main screen is due.
 */
package com.tormelin.mvp.advertise;

import android.content.Intent;
import android.os.CountDownTimer;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.home.Changdu;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class AdvertisePresenter extends BasePresenter implements AdvertiseContract.Presenter {
    /**
     * Used as both the timeout timer's length and its interval; that timer's onTick does nothing,
     * so only its end matters.
     */
    public final long timeoutMillis = 3000L;
    public final long tickMillis = 1000L;
    /**
     * Pads the tick timer: for 5 seconds it is given 5 * 1000 + 100 = 5100 ms in 1000 ms steps.
     */
    public final long tickOffsetMillis = 100L;

    private CountDownTimer timeoutTimer;
    private CountDownTimer tickTimer;

    public AdvertisePresenter(MvpView view) {
        super(view);
    }

    public AdvertiseContract.Model newModel() {
        return new AdvertiseModel();
    }

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    @Override
    public void loadAd() {
        // The URL and the pull both use protocol 32003; the result is parsed as Response_32003 and
        // handed to AdvertisePullListener.
        final String url = new NetWriter().url(32003);
        final DataPullover pullover = new DataPullover();
        DataPullListener l = new AdvertisePullListener(this);
        int protocol = 32003;
        pullover.pull(DataPullover.Protocol.ACT, protocol, url, ProtocolData.Response_32003.class, null, null, l, true);

        // The pullover goes to the timer so that a timeout can cancel the pending request.
        timeoutTimer = new AdvertiseTimeoutTimer(this, timeoutMillis, timeoutMillis, pullover);
        timeoutTimer.start();
    }

    @Override
    public void navigateToMain(boolean animate) {
        if (getView() == null) return;
        // The extras of the intent that opened the splash are copied onto the main screen's
        // intent, so values passed to the splash reach it.
        Intent intent = ((AdvertiseContract.View) getView()).createIntent(Changdu.class);
        Intent upIntent = ((AdvertiseContract.View) getView()).getUPActIntent();
        if (upIntent != null && upIntent.getExtras() != null) {
            intent.putExtras(upIntent.getExtras());
        }
        ((AdvertiseContract.View) getView()).navigate(intent, animate);
    }

    @Override
    public void onAdFailed(String errMsg) {
        // Failure navigates first, without animation, and then shows the message only if a view is
        // still attached.
        navigateToMain(false);
        if (getView() != null) {
            ((AdvertiseContract.View) getView()).showError(errMsg);
        }
    }

    @Override
    public AdCountdownListener getAdListener() {
        // Each call builds a new listener with fresh clicked and ready flags.
        return new SplashAdListener(this);
    }

    @Override
    public void startCountdown(int seconds) {
        ((AdvertiseContract.Model) getModel()).setRemainingSeconds(seconds);
        // The timer is created only on the first call. Later calls restart that same timer, whose
        // length stays the one from the first call, while the model's seconds take the new value.
        if (tickTimer == null) {
            tickTimer = new AdvertiseTickTimer(this, seconds * tickMillis + tickOffsetMillis, tickMillis);
        }
        tickTimer.start();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void cancelTimers() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (tickTimer != null) {
            tickTimer.cancel();
        }
    }

    /**
     * A pause clears waitingForAd. onAdResumed navigates only if the flag is still set, by an
     * earlier resume or by SplashAdListener.onAdClosed, and then sets it again.
     */
    @Override
    public void onAdPaused() {
        ((AdvertiseContract.Model) getModel()).setWaitingForAd(false);
    }

    @Override
    public void onAdResumed() {
        if (((AdvertiseContract.Model) getModel()).isWaitingForAd()) {
            navigateToMain(true);
        }
        ((AdvertiseContract.Model) getModel()).setWaitingForAd(true);
    }

    /**
     * It is called both by the pull listener and by the timeout timer; the lock and the finished
     * check make only the first call do anything.
     */
    public synchronized void onLoadFinished() {
        if (((AdvertiseContract.Model) getModel()).isFinished()) return;
        ((AdvertiseContract.Model) getModel()).setFinished(true);
        cancelTimers();
        // showAd's exceptions are swallowed, so a detached view that throws here does not stop the
        // navigation below.
        try {
            ((AdvertiseContract.View) getView()).showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // skipRequested is set only by the timeout timer. A timeout therefore leads straight to
        // the main screen, while an arriving response shows the ads.
        if (((AdvertiseContract.Model) getModel()).isSkipRequested()) {
            navigateToMain(true);
            return;
        }
        if (getView() == null) return;
        ((AdvertiseContract.View) getView()).showAds(((AdvertiseContract.Model) getModel()).getAds(),
                ((AdvertiseContract.Model) getModel()).getAdvItem());
    }

}
