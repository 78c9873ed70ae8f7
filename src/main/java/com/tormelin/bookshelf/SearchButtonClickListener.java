package com.tormelin.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Starts a search from the search button. It marks the search panel as closed and hides the soft
 * keyboard if it is active. It then posts message 8 with the typed keyword to the activity's
 * scrollHandler.
 */
class SearchButtonClickListener implements View.OnClickListener {
	final BookShelfActivity shelf;
	final EditText searchBox;

	SearchButtonClickListener(BookShelfActivity shelf, EditText searchBox) {
		this.shelf = shelf;
		this.searchBox = searchBox;
	}

	@Override
	public void onClick(View v) {
		shelf.searchPanelShown = false;
		// The keyword is read before the keyboard is hidden. An empty string is still sent, and
		// the handler turns it into a warning.
		String keyword = searchBox.getText().toString();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow is only called while an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		shelf.scrollHandler.sendMessage(
				shelf.scrollHandler.obtainMessage(8,keyword));
	}
}
