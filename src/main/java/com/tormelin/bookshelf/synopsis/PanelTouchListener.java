/*
 * Touch listener for the synopsis panel that reports every touch as handled, so taps inside the
 * panel never reach the root view's close-on-click handler.
 */
package com.tormelin.bookshelf.synopsis;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PanelTouchListener implements OnTouchListener {

    final SynopsisActivity activity;

    /* package */ PanelTouchListener(SynopsisActivity owner) {
        activity = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
}
