/*
 * Opens a recharge dialog at the bottom of the screen when the charge button is clicked, seeded
 * with the current balance.
 */
package com.tormelin.cashplan;

import android.view.Gravity;
import android.view.View;

import com.tormelin.cashplan.list.ChargeAdapter;

// 点击充值按钮的事件
class CashProfitBalanceClickListener implements ChargeAdapter.ChargeCallback {
    final CashProfitActivity activity;

    CashProfitBalanceClickListener(CashProfitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChargeClick(View view) {
        // With no profit info loaded, the click is ignored.
        if (activity.profitInfo == null)
            return;

        // Any earlier dialog is dismissed first, keeping one open.
        if (activity.balanceDialog != null) {
            activity.balanceDialog.dismiss();
            activity.balanceDialog = null;
        }

        activity.balanceDialog = new PromoteRechargeDialog(activity, activity.profitInfo.balance, new ProfitRefreshCallback(this));
        activity.balanceDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
