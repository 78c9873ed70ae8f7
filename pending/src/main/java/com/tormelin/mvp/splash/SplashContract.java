/*
 * Groups the splash screen's MVP interfaces. Model holds the shared state, View2 is what the
 * presenter drives on screen, and Presenter is what the view and listeners call back into.
 * AdModelImpl and SplashPresenter implement the model and presenter.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;

import com.tormelin.advertise.VideoAdListener;
import com.tormelin.home.HomeData;
import com.tormelin.mvp.IModel;
import com.tormelin.mvp.IPresenter;
import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class SplashContract
{

    public interface Model extends IModel
    {
        HomeData getHomeInfo();

        boolean isFinished();

        /**
         * SplashPresenter.onLoadFinished uses this as a once-only guard.
         */
        void setFinished(boolean finished);

        boolean isSkipped();

        /**
         * Shared two-step flag: the first ad click or load sets it, and the next one jumps home.
         */
        void setSkipped(boolean skipped);

        void setAdVisible(boolean adVisible);

        boolean isAdVisible();

        int getCountdownSeconds();

        void setCountdownSeconds(int countdownSeconds);

        List<ProtocolData.Advertise> getAdList();

        public void setAdList(List<ProtocolData.Advertise> adList);

    }

    public interface View2 extends IView
    {
        void showAds(List<ProtocolData.Advertise> adList, HomeData homeInfo);

        void showMessage(String message);

        void updateCountdown(int seconds);

        void jumpTo(Intent intent, boolean finish);

        void setAdVisible(boolean adVisible);

        /**
         * The presenter copies this intent's extras, when present, onto the home intent.
         */
        Intent getUPActIntent();

        Intent createIntent(Class targetClass);

        void showAdArea();

        /**
         * Called with false and 0 when the ad closes.
         */
        void setSkipEnabled(boolean enabled, int seconds);
    }

    public interface Presenter extends IPresenter
    {
        void loadAds();

        void onAdFailed(String message);

        void onAdShown();

        void cancelTimers();

        void resetAdState();

        void jumpToHome(boolean finish);

        VideoAdListener createAdListener();

        void onAdLoaded();

        void startCountdown(int seconds);
    }
}
