/*
 * Drives the splash countdown display. Each tick shows the model's remaining seconds, then stores
 * one less, so the stored value is always one below what is on screen.
 */
package com.tormelin.mvp.splash;

import android.os.CountDownTimer;

class CountdownTicker extends CountDownTimer
{
    final SplashPresenter presenter;

    CountdownTicker(SplashPresenter presenter, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        try
        {
            int seconds = ((SplashContract.Model) presenter.getModel()).getCountdownSeconds();

            ((SplashContract.View2) presenter.getView()).updateCountdown(seconds);

            ((SplashContract.Model) presenter.getModel()).setCountdownSeconds(seconds - 1);
        } catch (Exception ex)
        {
            // Failures, such as a call on a view that is already gone, are printed and swallowed
            // so later ticks still run.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFinish()
    {
    }
}
