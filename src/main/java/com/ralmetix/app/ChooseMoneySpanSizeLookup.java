/*
 * Span lookup for the amount grid: items with itemType 10 or higher take two spans and all others
 * one, so type 3 takes one.
 */
package com.ralmetix.app;

import android.support.v7.widget.GridLayoutManager;

class ChooseMoneySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final iCDPayChooseMoneyBaseActivity activity;

    ChooseMoneySpanSizeLookup(iCDPayChooseMoneyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return this.activity.getData(position).itemType >= 10?2:1;
    }
}
