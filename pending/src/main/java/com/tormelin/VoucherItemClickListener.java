/*
 * Moves the single check mark in the voucher list to the tapped row, records that row as
 * selectedPosition and shows the use button as active.
 */
package com.tormelin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

class VoucherItemClickListener implements AdapterView.OnItemClickListener {

    final VoucherActivity activity;
    
    
    VoucherItemClickListener(VoucherActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.useVoucherButton.setBackgroundResource(R.drawable.voucher_item_use); // 在列表的位置单击，设置房券图像
        ListView list = (ListView) parent;
        if (activity.selectedPosition != position) {
            // Turns the old adapter position into a child index among visible rows; for example,
            // selection 5 with first visible 3 gives child 2. A -1 selection or a row scrolled
            // above gives a negative index and is skipped.
            int indexItem = activity.selectedPosition - list.getFirstVisiblePosition();
            if (indexItem >= 0) {
                View childItem = list.getChildAt(indexItem);
                if (childItem != null) {
                    // The check image is found by a view id equal to its row position.
                    ImageView img = (ImageView) childItem.findViewById(activity.selectedPosition);
                    if (img != null)
                        img.setVisibility(View.GONE);

                }
            }
            ImageView imgTemp = (ImageView) view.findViewById(position);
            if (imgTemp != null)
                imgTemp.setVisibility(View.VISIBLE);

            activity.selectedPosition = position;
        }

    }

}
