package com.tormelin.bookshelf;

import com.tormelin.common.view.BookShelfLayout;

/**
 * Resets the shelf layout's scroll when a refresh is triggered; pull-end and pull-offset events
 * are ignored.
 */
class ShelfLayoutListener implements BookShelfLayout.LayoutRefreshListener {
	final BookShelfActivity shelf;

	ShelfLayoutListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onRefresh() {
		shelf.shelfLayout.resetScroll();
	}

	@Override
	public void onPullEnd() {
	}

	@Override
	public void onPullOffset(int pixels) {
	}
}
