/*
 * On click, hides the keyboard for the clicked view, then has finishHandler post code 2 after 200
 * ms, which finishes the activity.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

class RewardHideKeyboardClickListener implements View.OnClickListener {
    final ReWardActivity activity;

    RewardHideKeyboardClickListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Utils.hideKeyboard(view);
        activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }
}
