/*
 * Forwards a click to the activity's onBackPressed, but only when the navigation bar reports the
 * clicked view as its back button.
 */
package com.tormelin.circle;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    
    final CircleActivity activity;
    
    BackClickListener(CircleActivity owner) {
        activity = owner;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.navigationBar.isBackButton(v)) {
            activity.onBackPressed();
        }
    }
}
