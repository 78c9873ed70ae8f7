/*
 * Touch listener for the pay center screen; returning false leaves each event it receives to the
 * view's own handling.
 */
package com.ralmetix.app;

import android.view.MotionEvent;
import android.view.View;

class CenterTouchListener implements View.OnTouchListener {
    final iCDPayCenterActivity activity;

    CenterTouchListener(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        event.getAction();
        return false;
    }
}
