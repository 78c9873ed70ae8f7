/*
 * Coordinates the splash screen. loadAds requests the ad list and arms a timeout. Whichever of the
 * network callback or the timeout comes first ends loading through onLoadFinished. That method
 * runs once: it cancels both timers, then either shows the ads with the cached home data or, when
 * the timeout marked the ad visible, goes straight home.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;
import android.os.CountDownTimer;

import com.tormelin.advertise.VideoAdListener;
import com.tormelin.common.data.ProtocolRequest;
import com.tormelin.home.Changdu;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.IModel;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class SplashPresenter extends BasePresenter implements SplashContract.Presenter {
    public final long loadTimeoutMillis = 3000;
    public final long countdownIntervalMillis = 1000;
    public final long countdownOffsetMillis = 100;

    private CountDownTimer loadTimer;
    private CountDownTimer countdownTimer;

    public SplashPresenter(SplashContract.View2 v) {
        super(v);
    }

    public IModel onCreateModel() {
        return createModel();
    }

    public SplashContract.Model createModel() {
        return new AdModelImpl();
    }

    @Override
    public void loadAds() {
        // Protocol 32003 is used for both the URL and the request, and AdLoadCallback casts the
        // reply to the matching Response_32003.
        String url = new NetWriter().url(32003);
        ProtocolRequest protocolRequestForGet = new ProtocolRequest();
        protocolRequestForGet.pull(ProtocolRequest.RequestType.ACT, 32003, url,
                ProtocolData.Response_32003.class,
                null,
                null,
                new AdLoadCallback(this),
                true);

        // Started after pull() returns. Because its length equals its interval, it acts as a
        // single 3000 ms timeout that cancels the request.
        loadTimer = new LoadTimeoutTimer(this, loadTimeoutMillis, loadTimeoutMillis, protocolRequestForGet);
        loadTimer.start();
    }

    @Override
    public void onAdFailed(String errorMsg) {
        // Leaves the splash screen with the finish flag false, then shows the error if the view is
        // still attached.
        jumpToHome(false);
        if (getView() != null) {
            ((SplashContract.View2) getView()).showMessage(errorMsg);
        }
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void cancelTimers() {
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void resetAdState() {
        ((SplashContract.Model) getModel()).setSkipped(false);
    }

    @Override
    public void jumpToHome(boolean enter)
    {
        if (getView() != null) {
            Intent intent = ((SplashContract.View2) getView()).createIntent(Changdu.class);
            Intent upActIntent = ((SplashContract.View2) getView()).getUPActIntent();
            // Extras are forwarded only when the incoming intent has them; otherwise the home
            // intent goes out without them.
            if (upActIntent != null && upActIntent.getExtras() != null) {
                intent.putExtras(upActIntent.getExtras());
            }
            ((SplashContract.View2) getView()).jumpTo(intent, enter);
        }
    }

    @Override
    public VideoAdListener createAdListener() {
        return new SplashAdListener(this);
    }

    @Override
    public void onAdLoaded()
    {
        // The first load event only sets skipped. A later load event, or an ad click that came
        // earlier, sends the user home.
        if (((SplashContract.Model) getModel()).isSkipped())
        {
            jumpToHome(true);
        }

        ((SplashContract.Model) getModel()).setSkipped(true);
    }

    @Override
    public void startCountdown(int seconds) {
        ((SplashContract.Model) getModel()).setCountdownSeconds(seconds);

        if (countdownTimer == null)
        {
            // Only the first call builds the timer, so later calls restart it with that first
            // length while the model takes the new seconds. For example, calling start 5 and then
            // 3 runs 5100 ms counting from 3.
            countdownTimer = new CountdownTicker(this, (long)seconds * 1000 + countdownOffsetMillis, countdownIntervalMillis);
        }

        countdownTimer.start();
    }

    synchronized public void onLoadFinished() {
        // The check and the set happen under this lock, so a late callback or timer cannot show
        // ads or navigate a second time.
        if (((SplashContract.Model) getModel()).isFinished()) {
            return;
        }
        ((SplashContract.Model) getModel()).setFinished(true);
        cancelTimers();
        // showAdArea is called even when the view is gone; the resulting exception is printed and
        // the method goes on.
        try {
            ((SplashContract.View2) getView()).showAdArea();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (((SplashContract.Model) getModel()).isAdVisible())
        {
            jumpToHome(true);
        } else if (getView() != null) {
            ((SplashContract.View2) getView()).showAds(((SplashContract.Model) getModel()).getAdList(),
                    ((SplashContract.Model) getModel()).getHomeInfo());
        }
    }
}
