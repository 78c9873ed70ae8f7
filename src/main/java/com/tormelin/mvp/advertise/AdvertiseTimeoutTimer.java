/*
 * Ends the wait for the splash ad list. When its time runs out it marks skipping in the model,
 * cancels the pending pull and calls onLoadFinished, which then goes to the main screen.
 */
package com.tormelin.mvp.advertise;

import android.os.CountDownTimer;

import com.tormelin.common.data.DataPullover;

class AdvertiseTimeoutTimer extends CountDownTimer {
    final AdvertisePresenter presenter;
    final DataPullover pullover;

    AdvertiseTimeoutTimer(AdvertisePresenter typedPresenter, long millisInFuture, long countDownInterval, DataPullover pullover) {
        super(millisInFuture, countDownInterval);
        presenter = typedPresenter;
        this.pullover = pullover;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            ((AdvertiseContract.Model) presenter.getModel()).setSkipRequested(true);
            // If the pull finished first, onLoadFinished has already cancelled this timer, and a
            // late call returns at once because finished is set.
            pullover.cancel();
            presenter.onLoadFinished();
        } catch (Exception e) {
            // onLoadFinished is still called after a failure, so the splash moves on anyway.
            e.printStackTrace();
            presenter.onLoadFinished();
        }
    }
}
