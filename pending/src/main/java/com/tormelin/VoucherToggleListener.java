/*
 * Toggles voucher use from the use button. With a selection, it clears the selection and keeps it
 * in lastSelectedPosition; without one, it restores that position when the charge condition holds.
 */
package com.tormelin;

import android.view.View;

class VoucherToggleListener implements View.OnClickListener {

    final VoucherActivity.VoucherAdapter adapter;
    
    final VoucherDataListener listener;
    
    VoucherToggleListener(VoucherDataListener listener,
            VoucherActivity.VoucherAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        if (listener.activity.selectedPosition != -1 && null != listener.activity.voucherList) // 房券列表不为空且有选中;
        {// 单击使用房券按键的时候,恢复房券按钮
            listener.activity.useVoucherButton.setBackgroundResource(R.drawable.voucher_item_unuse);
            // 点击使用房券的时候记住位置,以供再点击恢复UI用.
            listener.activity.lastSelectedPosition = listener.activity.selectedPosition;
            // -1 is the no-selection value that the item-click and confirm listeners also test.
            listener.activity.selectedPosition = -1;
            // 同时恢复列表上对钩位置图像
            adapter.notifyDataSetChanged();
        } else if (listener.activity.selectedPosition == -1 && null != listener.activity.voucherList) {
            // 房券列表不为空，仅点击使用房券时；
            listener.activity.useVoucherButton.setBackgroundResource(R.drawable.voucher_item_use);
            // Only the first voucher's needCharge is compared, and only in payMode 0. For example,
            // chargeAmount 100 against needCharge 50 restores the last pick; otherwise the
            // selection stays -1.
            if (listener.activity.chargeAmount >= ((VoucherItem) listener.activity.voucherList.get(0)).needCharge&&
            		listener.activity.payMode==0) {
                listener.activity.selectedPosition = listener.activity.lastSelectedPosition;
                // 使用房券,列表页面没有勾选的时候,默认勾选上已经选中的房券
            }else
            	listener.activity.selectedPosition = -1;
            adapter.notifyDataSetChanged();

        }
    }
    
}
