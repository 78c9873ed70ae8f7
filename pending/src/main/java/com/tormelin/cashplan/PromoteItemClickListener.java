/*
 * Lets the user select a recharge item in the dialog only when the entered money covers the item's
 * promoteMoney.
 */
package com.tormelin.cashplan;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

// 充值项点击事件
class PromoteItemClickListener implements AdapterView.OnItemClickListener {
    final PromoteRechargeDialog dialog;

    PromoteItemClickListener(PromoteRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProtocolData.PromoteRechargeItem item = dialog.adapter.getItem(position);

        float count = 0;
        try {
            // Commas are stripped before parsing, so "1,200" reads as 1200; an unparsable value
            // leaves count 0.
            count = Float.valueOf(dialog.money.replace(",", ""));
        } catch (Throwable e) {

        }

        // 点击大于等于充值金额的项目，才能进行选择
        if (count >= item.promoteMoney) {
            // Selection also switches the submit button's background.
            dialog.adapter.setSelectedIndex(position);
            dialog.buttonHolder.view.setBackgroundResource(R.drawable.edit_phone_bind_selector);
        }
    }
}
