/*
 * Click listener for amount-list rows that finds the row position through the view holder stored
 * as the view's tag.
 */
package com.ralmetix.app;

import android.view.View;

class ChooseMoneyAdapterClickListener implements View.OnClickListener {
    final iCDPayChooseMoneyAdapter adapter;

    ChooseMoneyAdapterClickListener(iCDPayChooseMoneyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = ((iCDPayChooseMoneyAdapter.ChoosePayTypeViewHolder)v.getTag()).getAdapterPosition();
        // Position -1 means the holder has no adapter position, so such clicks are dropped.
        if(position != -1 && this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(v, this.adapter.getItem(position), position);
        }

    }
}
