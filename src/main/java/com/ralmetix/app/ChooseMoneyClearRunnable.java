/*
 * Posted task that empties the amount only while clearPending is set, resetting the flag first so
 * a second run does nothing.
 */
package com.ralmetix.app;

class ChooseMoneyClearRunnable implements Runnable {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyClearRunnable(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(this.activity.clearPending) {
            this.activity.clearPending = false;
            this.activity.amountInput = "";
            this.activity.amountEdit.setText(this.activity.amountInput);
            // The edit text and onAmountChanged both receive the same empty string.
            this.activity.onAmountChanged(this.activity.amountInput);
        }

    }
}
