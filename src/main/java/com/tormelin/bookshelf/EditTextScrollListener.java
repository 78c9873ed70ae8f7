package com.tormelin.bookshelf;

import android.widget.EditText;

import com.tormelin.common.view.BookShelfBaseLayout;

/**
 * Clears focus from the search box whenever the shelf layout scrolls, so the field does not stay
 * active under a moving list. A scroll start is ignored.
 */
class EditTextScrollListener implements BookShelfBaseLayout.BaseLayoutScrollListener {
	final BookShelfActivity shelf;
	final EditText searchBox;

	EditTextScrollListener(BookShelfActivity shelf, EditText searchBox) {
		this.shelf = shelf;
		this.searchBox = searchBox;
	}

	@Override
	public void onScrolled(int incrementY) {
		if (searchBox.hasFocus()) {
			searchBox.clearFocus();
		}
	}

	@Override
	public void onScrollStarted() {
	}
}
