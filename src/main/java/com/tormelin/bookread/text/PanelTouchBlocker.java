/*
 * Blocks every touch on its view by returning true, so the event is handled here and nothing else
 * on that view sees it.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchBlocker implements View.OnTouchListener {
    private TextViewerActivity activity;

    public PanelTouchBlocker(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //只阻断事件。
        return true;
    }
}
