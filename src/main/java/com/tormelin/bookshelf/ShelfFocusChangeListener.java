/*
 * Closes the search panel when the field gains focus, unless skipTouch is set. When the field
 * loses focus, it reopens the panel and moves focus to the hidden button.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfFocusChangeListener implements android.view.View.OnFocusChangeListener {
	final BookShelfActivity shelf;

	ShelfFocusChangeListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// skipTouch is set by ShelfTouchListener on a touch down, and that path has already closed
		// the panel.
		if (hasFocus && !shelf.skipTouch) {
			shelf.closeSearchPanel(shelf.headerView);
		} else if (!hasFocus) {
			shelf.setSearchPanel(shelf.headerView, true);
			shelf.focusHiddenButton();
		}
	}
}
