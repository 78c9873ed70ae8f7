/*
 * Consumes all touch events on its view by returning true from onTouch, whatever kind of event
 * arrives.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class FooterTouchBlocker implements View.OnTouchListener {
    private TextViewerActivity activity;

    public FooterTouchBlocker(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
