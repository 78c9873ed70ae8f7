/*
 * Counts the splash ad's seconds down on screen: each tick shows the model's remaining seconds and
 * then lowers them by one.
 */
package com.tormelin.mvp.advertise;

import android.os.CountDownTimer;

class AdvertiseTickTimer extends CountDownTimer {
    final AdvertisePresenter presenter;

    AdvertiseTickTimer(AdvertisePresenter typedPresenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        presenter = typedPresenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Shows the value, then decrements it: starting at 5, the ticks display 5, 4, 3 and so
            // on. An exception, such as one from a detached view, is printed and that tick is
            // skipped.
            int seconds = ((AdvertiseContract.Model) presenter.getModel()).getRemainingSeconds();
            ((AdvertiseContract.View) presenter.getView()).showCountdown(seconds);
            ((AdvertiseContract.Model) presenter.getModel()).setRemainingSeconds(seconds - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {

    }
}
