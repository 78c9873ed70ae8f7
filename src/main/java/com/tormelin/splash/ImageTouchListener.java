/*
 * Forwards touches on the custom splash image to the splash presenter as an ad action carrying the
 * item's click type.
 */
package com.tormelin.splash;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.mvp.advertise.AdvertiseContract;
import com.tormelin.util.Utils;

class ImageTouchListener implements View.OnTouchListener {

    final ShowImageRunnable parent;

    ImageTouchListener(ShowImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The action fires only when Utils.hasDebugFlags accepts the view's hash code with 2000;
        // every touch is consumed either way.
        if (Utils.hasDebugFlags(view.hashCode(), 2000)) {
            ((AdvertiseContract.SplashPresenter) parent.activity.getMvpPresenter()).onAdAction(parent.adInfo.clickType);
        }
        return true;
    }
}
