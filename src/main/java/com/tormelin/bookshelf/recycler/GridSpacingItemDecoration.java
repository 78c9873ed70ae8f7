/*
 * Sets each grid item's offsets: items in the first row get a top margin of 15 dp (converted to
 * pixels), and every item gets the configured spacing as its bottom margin.
 */
package com.tormelin.bookshelf.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tormelin.util.Utils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // spanCount must be non-zero, or the modulo and division here throw ArithmeticException.
        int column = position % spanCount; // item column

        // With spanCount 3, positions 0 to 2 fall in row 0 and get the top margin, while position
        // 3 is row 1 and gets only the bottom spacing.
        int row = position / spanCount;
        if(row == 0){
            outRect.top = Utils.dpToPxSimple(15.0f);
        }
        outRect.bottom = spacing;
    }
}
