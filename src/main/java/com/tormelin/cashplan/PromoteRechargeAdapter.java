/*
 * Lists recharge items for the dialog, marking which ones the money string can pay for. Each row
 * shows the promote amount and the target amount. Affordable rows show a check on the selected
 * position; the others show a not-enough tip and no check. Changing the money or the selection
 * redraws the list.
 */
package com.tormelin.cashplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;

final class PromoteRechargeAdapter extends BaseListAdapter<ProtocolData.PromoteRechargeItem> {
    String money;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    public PromoteRechargeAdapter(Context context, String money) {
        super(context);

        this.money = money;
    }

    public ProtocolData.PromoteRechargeItem getSelectedItem() {
        // An index outside the current items, including -1, yields null.
        if (selectedIndex < 0 || selectedIndex >= getCount())
            return null;

        return getItem(selectedIndex);
    }

    public void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setMoney(String money) {
        this.money = money;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromoteItemViewHolder viewHolder;

        float count = 0;
        try {
            // Parsed per row as in the click listeners: commas are stripped, and unparsable text
            // counts as 0.
            count = Float.valueOf(money.replace(",", ""));
        } catch (Throwable e) {

        }

        // New rows are inflated and tagged with their holder; recycled rows reuse the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.money_cz_item, null);
            viewHolder = new PromoteItemViewHolder();
            viewHolder.bind(convertView);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (PromoteItemViewHolder)convertView.getTag();
        viewHolder.nameView.setPadding(0, 10, 0, 10);

        ProtocolData.PromoteRechargeItem item = getItem(position);
        viewHolder.nameView.setText(item.promoteMoney + context.getString(R.string.menoy_unit) + " (" + item.targetMoney + context.getString(R.string.present_yuebi) + ")");

        // e.g. money "300" with promoteMoney 500 shows the tip, so selectedIndex never shows a
        // check there.
        if (count >= item.promoteMoney) {
            viewHolder.tipView.setText(" ");
            if (selectedIndex == position)
                viewHolder.checkView.setVisibility(View.VISIBLE);
            else
                viewHolder.checkView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tipView.setText(R.string.commission_not_enough);
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
