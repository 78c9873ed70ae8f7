/*
 * Sends the exchange request for the recharge option selected in the account activity. A click
 * must first pass a Utils.hasDebugFlags check on the view's hash code. It then needs a loaded
 * recharge list with an in-range selectedIndex. The available balance, parsed from curMoney after
 * removing commas, must be at least the first option's promoteMoney. The listener then shows the
 * waiting indicator and pulls code 50030, sending the selected option's amount as PayMoney.
 * ExchangeResultCallback handles the reply.
 */
package com.tormelin.circle;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

class ExchangeClickListener implements View.OnClickListener {
    
    final CircleAccountActivity activity;
    
    ExchangeClickListener(CircleAccountActivity owner) {
        activity = owner;
    }
    
    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        
        if (activity.recharges == null || activity.recharges.size() <= activity.selectedIndex || activity.selectedIndex < 0) {
            return;
        }

        final String rawAvailableMoney = activity.curMoney.replace(",", "");
        if (rawAvailableMoney == null) {
            return;
        }

        // Float.valueOf throws NumberFormatException unless the comma-free text is a number; for
        // example "1,250.5" becomes 1250.5.
        final float availableMoney = Float.valueOf(rawAvailableMoney).floatValue();
        if (availableMoney > activity.recharges.get(0).promoteMoney 
                && activity.selectedIndex < 0) {
            ToastUtil.show(R.string.no_choice);
            return;
        }
        if (availableMoney < activity.recharges.get(0).promoteMoney) {
            return;
        }
        
        activity.showWaiting(false, 1, true);
        
        int mMoney = activity.recharges.get(activity.selectedIndex).promoteMoney;
        NetWriter netWriter = new NetWriter();
        netWriter.append("PayMoney", mMoney);
        String url2 = netWriter.url(50030);
        DataPullover dp = new DataPullover();
        dp.pullNdData(DataPullover.Protocol.ACT, 50030, url2,
                ProtocolData.BaseResponse.class, null, null,
                new ExchangeResultCallback(this), true);
    }
}
