/*
 * Puts a time limit on the ad request. The timer's length equals its interval, so onFinish is the
 * only callback that does any work.
 */
package com.tormelin.mvp.splash;

import android.os.CountDownTimer;

import com.tormelin.common.data.ProtocolRequest;

class LoadTimeoutTimer extends CountDownTimer
{
    final SplashPresenter presenter;

    final ProtocolRequest request;

    LoadTimeoutTimer(SplashPresenter presenter, long millisInFuture, long countDownInterval, ProtocolRequest request)
    {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {

    }

    @Override
    public void onFinish()
    {
        try
        {
            ((SplashContract.Model) presenter.getModel()).setAdVisible(true);
            request.cancel();
            presenter.onLoadFinished();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Still finishes the load, so a failing cancel cannot leave the splash screen waiting.
            presenter.onLoadFinished();
        }
    }
}
