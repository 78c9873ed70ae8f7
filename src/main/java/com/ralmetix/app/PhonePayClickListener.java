/*
 * Click listener that submits the phone payment only when the activity reports its input as valid;
 * otherwise the click does nothing.
 */
package com.ralmetix.app;

import android.view.View;

class PhonePayClickListener implements View.OnClickListener {
    final iCDPayCenterPhonePayActivity activity;

    PhonePayClickListener(iCDPayCenterPhonePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(this.activity.isInputValid()) {
            this.activity.submitPayment();
        }

    }
}
