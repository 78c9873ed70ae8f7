/*
 * Holds the three views of one recharge list row, looked up once by bind so recycled rows skip the
 * lookups.
 */
package com.tormelin.cashplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;

final class PromoteItemViewHolder {
    public TextView nameView;
    public TextView tipView;
    public ImageView checkView;

    public void bind(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_item_name);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        checkView = (ImageView) view.findViewById(R.id.img_tip);
    }
}
