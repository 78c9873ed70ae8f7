/*
 * Receives the voucher pull result, turns each ticket item into a VoucherItem and stores the list
 * on the activity, then switches the screen between an empty tip and the list. For a non-empty
 * list it builds the adapter from the activity's buildVoucherList with chargeAmount and payMode.
 * It gives the use button a VoucherToggleListener that shares that adapter. The listState set here
 * is what VoucherConfirmListener checks later.
 */
package com.tormelin;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

class VoucherDataListener implements DataPullListener {

    final VoucherActivity activity;
    
    final Context context;
    
    VoucherDataListener(VoucherActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void onPulled(int type, Object result, DataPullover.PullResult pullResult) {
        
        // The cast assumes every pull routed here carries a Response_50037; any other result type
        // throws ClassCastException.
        populateVouchers(type, (ProtocolData.Response_50037) result, pullResult);
    }
    
    public void populateVouchers(int type, ProtocolData.Response_50037 resultData, DataPullover.PullResult pullResult) {
        
        List<VoucherItem> dataList = new ArrayList<VoucherItem>();
        List<ProtocolData.Response_50037_TicketItem> c = resultData.items;
        for (ProtocolData.Response_50037_TicketItem item : c) {
            VoucherItem p = new VoucherItem();
            p.ticketId = item.iD;
            p.money = item.money;
            p.name = item.name;
            p.description = item.desc;
            p.expireTime = item.expireTime;
            p.needCharge = item.needCharge;
            dataList.add(p);
        }
        // The new list replaces the old one; the toggle and confirm listeners read it by index.
        activity.voucherList = dataList;

        /** 房券列表为空 **/
        if (activity.voucherList.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE); // 列表为空提示信息
            activity.emptyTipStub.inflate();
            activity.listContainer.setVisibility(View.GONE); // 列表
            activity.useVoucherButton.setClickable(false);
            // Only the empty branch writes listState; the non-empty branch leaves it as it was.
            activity.listState = -1; // 判断单击按钮时，列表为空
        } else {
            /** 房券列表不为空 **/
            VoucherActivity.VoucherAdapter adapter = activity.new VoucherAdapter(context, activity.buildVoucherList(activity.voucherList,
                    activity.chargeAmount, activity.payMode), activity.chargeAmount);
            activity.voucherListView.setAdapter(adapter);
            activity.emptyView.setVisibility(View.GONE); // 列表为空提示信息
            activity.listContainer.setVisibility(View.VISIBLE); // 列表

            activity.useVoucherButton.setOnClickListener(new VoucherToggleListener(this, adapter));
        }
    }
    
    @Override
    public void onError(int type, int errorCode, DataPullover.PullResult pullResult) {
        // Errors are only logged; the views and voucherList keep their previous state.
        Log.e("VoucherActivity", "pullNdData 50037 error:" + errorCode);
    }
}
