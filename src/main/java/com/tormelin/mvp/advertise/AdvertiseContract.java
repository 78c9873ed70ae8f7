package com.tormelin.mvp.advertise;

import android.content.Intent;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.home.AdvItem;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * Contract for the splash advertisement screen. The model keeps the state that the presenter, its
 * two timers and the ad listeners all share.
 */
public class AdvertiseContract {

    public interface Model extends BaseModel {

        AdvItem getAdvItem();

        void setSkipRequested(boolean skipRequested);

        boolean isSkipRequested();

        boolean isFinished();

        void setFinished(boolean finished);

        boolean isWaitingForAd();

        void setWaitingForAd(boolean waitingForAd);

        int getRemainingSeconds();

        void setRemainingSeconds(int remainingSeconds);

        List<ProtocolData.Advertise> getAds();

        void setAds(List<ProtocolData.Advertise> ads);
    }

    public interface Presenter extends MvpPresenter {

        void loadAd();

        void startCountdown(int seconds);

        void onAdFailed(String message);

        void navigateToMain(boolean animate);

        AdCountdownListener getAdListener();

        void onPause();

        void cancelTimers();


        void onAdPaused();

        void onAdResumed();

    }

    public interface View extends MvpView {
        void showAd();

        void showCountdown(int remainingSeconds);

        void navigate(Intent intent, boolean animate);

        void showError(String errMsg);

        void showAds(List<ProtocolData.Advertise> adList, AdvItem advItem);

        /**
         * navigateToMain passes the main screen class here and may add extras to the returned
         * intent.
         */
        Intent createIntent(Class clazz);

        void setLoading(boolean loading);

        void setAdState(boolean b, int remainingSeconds);

        /**
         * May return null. When it has extras, navigateToMain copies them onto the main-screen
         * intent.
         */
        Intent getUPActIntent();
    }

    /**
     * The launch splash's presenter: start() loads the ad list; the screen reports its timeout, the
     * custom image's actions and its pause and resume.
     */
    public interface SplashPresenter extends Presenter {

        void start();

        AdCountdownListener getCountdownListener();

        void onResume();

        /** The splash time is over: go on to the main screen unless skipping is held off. */
        void onTimeout();

        /** false holds off the timeout's jump while the user is away on the splash's link. */
        void setSkipEnabled(boolean enabled);

        /**
         * The custom splash image: the first call reports it shown and counts down its seconds,
         * each later one (a touch) opens its link.
         */
        void onAdAction(long value);
    }

    /**
     * The launch splash screen.
     */
    public interface SplashView extends MvpView {

        Intent createIntent(Class clazz);

        void launchIntent(Intent intent, boolean finish);

        void showAdvertise(List<ProtocolData.Advertise> advertiseList, AdvItem advItem);

        void setSkipVisible(boolean visible);

        void setLoadingVisible(boolean visible, int delayMillis);

        void cancelTimer();

        void handleUrl(String path);

        Intent getUPActIntent();

        void updateCountdown(int countdown);
    }
}
