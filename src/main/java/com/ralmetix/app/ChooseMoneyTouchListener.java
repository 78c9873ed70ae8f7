/*
 * Touch listener that posts the activity's clear task onto the amount view's queue and returns
 * false, so normal touch handling continues.
 */
package com.ralmetix.app;

import android.view.MotionEvent;
import android.view.View;

class ChooseMoneyTouchListener implements View.OnTouchListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyTouchListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.amountView.post(this.activity.clearTask);
        return false;
    }
}
