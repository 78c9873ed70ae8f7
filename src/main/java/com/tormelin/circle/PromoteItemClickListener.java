/*
 * Selects a tapped recharge option only when the current balance, parsed from curMoney with commas
 * removed, covers that option's promoteMoney. It then refreshes the adapter so the choice is
 * redrawn. Otherwise the earlier selection stays.
 */
package com.tormelin.circle;

import android.view.View;
import android.widget.AdapterView;

class PromoteItemClickListener implements AdapterView.OnItemClickListener {

    final CircleAccountActivity activity;

    PromoteItemClickListener(CircleAccountActivity owner) {
        activity = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String beforeMoney = activity.curMoney.replace(",", "");
        if (beforeMoney == null) {
            return;
        }
        
        if (Float.valueOf(beforeMoney).floatValue() >= activity.recharges.get(position).promoteMoney) {
            activity.selectedIndex = position;
            activity.rechargeAdapter.notifyDataSetChanged();
        }
    }
}
