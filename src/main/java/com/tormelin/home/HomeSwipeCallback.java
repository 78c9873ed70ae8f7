package com.tormelin.home;

import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.util.SwipeGestureListener;

/**
 * A right swipe on the home screen closes its current child screen, when that screen allows it.
 */
class HomeSwipeCallback implements SwipeGestureListener.SwipeCallback {
    final Changdu home;

    HomeSwipeCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public boolean consume() {
        Activity current = home.getCurrentActivity();
        return current instanceof BaseActivity && ((BaseActivity) current).onFlingExitExcute();
    }
}
