/*
 * Stores the pager's current page in restorePage on every touch and returns false, so the touch is
 * not consumed and still reaches the view.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class TouchRecordListener implements View.OnTouchListener {

    final BookShelfActivity activity;

    TouchRecordListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.restorePage = activity.shelfPager.getCurrentItem();
        return false;
    }
}
