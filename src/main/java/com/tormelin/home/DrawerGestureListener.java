package com.tormelin.home;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells the home screen when a rightward fling may open the drawer: the fling must travel further
 * across than down, and the shelf wizard must not be up (Changdu.gestureEnabled).
 */
class DrawerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Changdu home;

    DrawerGestureListener(Changdu owner) {
        home = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!Changdu.gestureEnabled || e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        return dx > 0 && Math.abs(dx) > Math.abs(dy) * 2 && velocityX > 0;
    }
}
