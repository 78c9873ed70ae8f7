/*
 * Handles the back tap by hiding the soft keyboard, then posting the finish message to the
 * activity's handler with a 150 ms delay.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.util.Utils;

class BackClickListener implements View.OnClickListener {
    private final UserRegisterActivity activity;

    BackClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(activity);
        // 1000 is the activity's finish message
        activity.finishHandler.sendEmptyMessageDelayed(1000, 150);
    }
}
