/*
 * Consumes every touch on its view. On a finger-up it also dismisses the account activity's
 * exchange popup if that popup is showing, and returns true whether or not anything was dismissed.
 */
package com.tormelin.circle;

import android.view.MotionEvent;
import android.view.View;

class AccountPopupTouchListener implements View.OnTouchListener {

    final CircleAccountActivity activity;
    
    AccountPopupTouchListener(CircleAccountActivity owner) {
        activity = owner;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.exchangePopup.isShowing()) {
                activity.exchangePopup.dismiss();
                return true;
            }
        }
        return true;
    }
}
