/*
 * Records the view's on-screen position into the activity's shared titleBarLocation array on each
 * layout pass. It unregisters itself once the recorded y is above 0.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BookShelfActivity activity;
    final View view;

    LayoutListener(BookShelfActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view != null) {
            // getLocationOnScreen writes two ints, so a null or shorter array is skipped and the
            // listener stays registered.
            if (activity.titleBarLocation == null || activity.titleBarLocation.length < 2) return;

            view.getLocationOnScreen(activity.titleBarLocation);
            if (activity.titleBarLocation[1] > 0) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

}
