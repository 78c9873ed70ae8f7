/*
 * Routes clicks from any view it is attached to into the activity's button handler; which view was
 * clicked is ignored.
 */
package com.tormelin.zone;

import android.view.View;

class CreditClickListener implements View.OnClickListener {
    final CreditActivity activity;

    CreditClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onButtonClick();
    }
}
