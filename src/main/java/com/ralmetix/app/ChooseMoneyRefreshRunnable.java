/*
 * Task that re-applies the current amount text in a fixed order: amount change handling first,
 * then the order summary, then the channel list.
 */
package com.ralmetix.app;

class ChooseMoneyRefreshRunnable implements Runnable {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyRefreshRunnable(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onAmountChanged(this.activity.amountInput);
        this.activity.updateOrderSummary(this.activity.amountInput);
        this.activity.updateChannelList(this.activity.amountInput);
    }
}
