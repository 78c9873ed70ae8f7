/*
 * Returns true for every touch, so each event is consumed here and the view's own touch handling
 * never runs.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchBlocker implements View.OnTouchListener {
    private TextViewerActivity activity;

    public ContentTouchBlocker(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //阻断事件
        return true;
    }
}
