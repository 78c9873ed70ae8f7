/*
 * Touch listener that consumes every touch event, so none reaches the view's other handlers.
 */
package com.tormelin.zone.chapterdownload;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
