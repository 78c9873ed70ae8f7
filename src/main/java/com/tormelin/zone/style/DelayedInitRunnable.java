package com.tormelin.zone.style;

import com.tormelin.bugs.KeyboardHelper;

/**
 * The part of the detail view's setup that waits until the screen is shown: the keyboard watch,
 * which closes the smiley panel when the keyboard comes up.
 */
class DelayedInitRunnable implements Runnable {
    final BookDetailView view;

    DelayedInitRunnable(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.bugTracker == null) {
            view.bugTracker = new KeyboardHelper(view.activity);
            view.bugTracker.setStateListener(view);
        }
    }
}
