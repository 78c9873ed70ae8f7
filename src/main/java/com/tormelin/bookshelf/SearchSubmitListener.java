package com.tormelin.bookshelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Starts a search when the keyboard's Done, Go or Search action fires. It hides the keyboard,
 * marks the search panel closed and posts message 8 with the current text, the same as the search
 * button does.
 */
class SearchSubmitListener implements TextView.OnEditorActionListener {
	final BookShelfActivity shelf;
	final EditText searchBox;

	SearchSubmitListener(BookShelfActivity shelf, EditText searchBox) {
		this.shelf = shelf;
		this.searchBox = searchBox;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE ||
			actionId == EditorInfo.IME_ACTION_GO ||
				actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			shelf.searchPanelShown = false;
			shelf.scrollHandler.sendMessage(
					shelf.scrollHandler.obtainMessage(8, 
							searchBox.getText().toString()));
			// Returning true consumes the action, while any other action returns false so the
			// editor handles it as usual.
			return true;
		}
		return false;
	}
}
