/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and none go further.
 */
package com.tormelin.zone.adapter.creator;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final LinearScrollingItemCreator creator;

    ConsumeTouchListener(LinearScrollingItemCreator linearScrollingItemCreator) {
        creator = linearScrollingItemCreator;
    }

    // 消费全部触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

}
