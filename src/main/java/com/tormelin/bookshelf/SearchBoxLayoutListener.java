package com.tormelin.bookshelf;

import android.widget.EditText;

import com.tormelin.common.view.BookShelfLayout;
import com.tormelin.util.Utils;

/**
 * Keeps the search box quiet during a shelf layout pass. The keyboard is hidden when the layout
 * starts, and the box loses focus when it ends.
 */
class SearchBoxLayoutListener implements BookShelfLayout.LayoutFocusListener {
	final BookShelfActivity shelf;
	final EditText searchBox;

	SearchBoxLayoutListener(BookShelfActivity shelf, EditText searchBox) {
		this.shelf = shelf;
		this.searchBox = searchBox;
	}

	@Override
	public void onLayoutStart() {
		Utils.hideKeyboard(searchBox);
	}

	@Override
	public void onLayoutEnd() {
		if (searchBox.hasFocus()) {
			searchBox.clearFocus();
		}
	}
}
