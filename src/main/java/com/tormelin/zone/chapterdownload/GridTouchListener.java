/*
 * Touch listener attached to the pay channel grid only in portrait orientation.
 */
package com.tormelin.zone.chapterdownload;

import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {
    final RechargePopup outer;

    GridTouchListener(RechargePopup popup) {
        this.outer = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning false leaves every event unconsumed, so the grid still scrolls and delivers
        // item clicks as usual.
        return false;
    }
}
