/*
 * Bridges the recharge dialog's refresh hook back to the activity, reloading profit with its
 * pendingProfit value.
 */
package com.tormelin.cashplan;

class ProfitRefreshCallback implements ProfitRefreshAction {
    final CashProfitBalanceClickListener listener;

    ProfitRefreshCallback(CashProfitBalanceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void refresh() {
        listener.activity.refreshProfit(listener.activity.pendingProfit);
    }
}
