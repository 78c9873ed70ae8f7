package com.tormelin.bookshelf;

import android.view.View;

class ShelfFocusChangeListener implements android.view.View.OnFocusChangeListener {
	final BookShelfActivity shelf;

	ShelfFocusChangeListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus closes the panel only if a touch has not just done so. Losing focus calls
		// setSearchPanel and parks focus on a hidden button.
		if (hasFocus && !shelf.skipTouch) {
			BookShelfActivity.closeSearchPanel(shelf, shelf.headerView);
		} else if (!hasFocus) {
			BookShelfActivity.setSearchPanel(shelf, shelf.headerView, true);
			shelf.focusHiddenButton();
		}
	}
}
