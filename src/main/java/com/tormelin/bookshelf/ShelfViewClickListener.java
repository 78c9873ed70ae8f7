package com.tormelin.bookshelf;

import android.view.View;

/**
 * Saves the pager's current page in savedPage and then opens the clicked view with a download
 * count of 0.
 */
class ShelfViewClickListener implements  View.OnClickListener {
	final BookShelfActivity shelf;

	ShelfViewClickListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		shelf.savedPage = shelf.shelfPager.getCurrentItem();
		shelf.onItemClick(v, 0);
	}
}
