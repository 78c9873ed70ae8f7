/*
 * Pay button listener that starts payment with the current amount text and then records a
 * "pay_num" event carrying that same text.
 */
package com.ralmetix.app;

import android.view.View;

import com.ralmetix.util.NetworkUtil;

class ChooseMoneyPayClickListener implements View.OnClickListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyPayClickListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startPayment(this.activity.amountInput);
        NetworkUtil.recordEvent("pay_num", this.activity.amountInput);
    }
}
