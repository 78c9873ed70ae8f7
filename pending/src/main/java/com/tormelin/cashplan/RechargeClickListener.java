/*
 * Submits the selected recharge item from the dialog. It checks that an item is selected and that
 * the parsed money covers its promoteMoney. It then shows the waiting state and sends request
 * 50030 carrying PayMoney, with RechargePullListener handling the reply.
 */
package com.tormelin.cashplan;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

//  提交按钮点击事件
class RechargeClickListener implements View.OnClickListener {
    final PromoteRechargeDialog dialog;
    RechargeClickListener(PromoteRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Returns without action when Utils.hasDebugFlags is false for this view's hash code and
        // 1000.
        if (!Utils.hasDebugFlags(view.hashCode(), 1000))
            return;

        float count = 0;
        try {
            count = Float.valueOf(dialog.money.replace(",", ""));
        } catch (Throwable e) {

        }

        ProtocolData.PromoteRechargeItem item = dialog.adapter.getSelectedItem();
        // Checks run in order: no selection, then insufficient money; e.g. money "1,000" allows a
        // 500 item but rejects 1500.
        if (item == null)
            ToastUtil.show(R.string.no_choice);
        else if (count < item.promoteMoney)
            ToastUtil.show(R.string.money_not_enough);
        else {
            dialog.showWaiting();

            int money =item.promoteMoney;
            NetWriter netWriter = new NetWriter();
            netWriter.append("PayMoney", money);
            String url = netWriter.url(50030);
            new DataPullover().pullNdData(
                    DataPullover.Protocol.ACT,
                    50030,
                    url,
                    ProtocolData.BaseResponse.class,
                    null,
                    null,
                    new RechargePullListener(this),
                    true);
        }
    }
}
