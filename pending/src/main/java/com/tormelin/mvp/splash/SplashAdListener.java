/*
 * Turns splash ad SDK events into view updates and navigation through the presenter. Clicks share
 * the model's skipped flag with SplashPresenter.onAdLoaded. The second such event, in either
 * order, reaches jumpToHome unless resetAdState cleared the flag in between. Every view call is
 * guarded against a detached view.
 */
package com.tormelin.mvp.splash;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.splash.ad.BaseSplashAdListener;

class SplashAdListener extends BaseSplashAdListener
{
    private boolean adClosed = false;
    private boolean adShown = false;

    final SplashPresenter presenter;

    SplashAdListener(SplashPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onAdClick()
    {
        super.onAdClick();

        if (((SplashContract.Model) presenter.getModel()).isSkipped())
        {
            // 第二次回调时才跳转首页
            presenter.jumpToHome(true);
        } else
        {
            ((SplashContract.Model) presenter.getModel()).setSkipped(true);
        }
    }

    private int computeProgress()
    {
        int result = adShown ? 0 : 99;
        return (result = adClosed ? 1 : result);
    }

    @Override
    public void onProgress(long millisUntilFinished)
    {
        super.onProgress(millisUntilFinished);
        if (presenter.getView() != null)
        {
            ((SplashContract.View2) presenter.getView()).updateCountdown((int) (millisUntilFinished / 1000) + 1);
        }
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();

        // When the view is detached, nothing here runs and adShown stays false. Otherwise the skip
        // control is turned off with zero seconds.
        if(presenter.getView() != null)
        {
            ((SplashContract.View2) presenter.getView()).showAdArea();
            ((SplashContract.View2) presenter.getView()).setAdVisible(true);
            ((SplashContract.View2) presenter.getView()).setSkipEnabled(false, 0);
            adShown = true;
        }
    }

    @Override
    public void onError(AdvertiseError e)
    {
        super.onError(e);

        if (presenter.getView() != null)
        {
            ((SplashContract.View2) presenter.getView()).showAds(null, ((SplashContract.Model) presenter.getModel()).getHomeInfo());
        }

    }

    @Override
    public void onAdSkip()
    {
        super.onAdSkip();
        adClosed  = true;
    }
}
