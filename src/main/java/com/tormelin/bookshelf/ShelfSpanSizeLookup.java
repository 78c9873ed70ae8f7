/*
 * Grid span lookup: items with shelfType 0 take one column, and any other type spans the full row,
 * e.g. 3 spans when columnCount is 3.
 */
package com.tormelin.bookshelf;

import android.support.v7.widget.GridLayoutManager;

class ShelfSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final BookShelfActivity activity;
	
	ShelfSpanSizeLookup(BookShelfActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getSpanSize(int position) {
		return activity.getBookshelfItems().get(position).shelfType == 0 ? 1
				: activity.columnCount;
	}
}
