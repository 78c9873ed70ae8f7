/*
 * Grid decoration that draws nothing and gives each item the same offset on all four sides.
 */
package com.ralmetix.app;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChooseMoneyItemDecoration extends RecyclerView.ItemDecoration {
    final iCDPayChooseMoneyBaseActivity activity;
    final int spacing;

    ChooseMoneyItemDecoration(iCDPayChooseMoneyBaseActivity activity, int spacing) {
        this.activity = activity;
        this.spacing = spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add the offset, so with spacing 8 the gap between two items is 16
        // while the outer edges get 8.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
