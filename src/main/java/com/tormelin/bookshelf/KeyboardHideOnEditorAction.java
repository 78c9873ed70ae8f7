package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.util.Utils;

/**
 * Hides the soft keyboard when the enter key (IME_NULL) or the Done action fires. It returns true
 * for every action, so no editor action gets default handling.
 */
class KeyboardHideOnEditorAction implements TextView.OnEditorActionListener {
	final BookShelfActivity shelf;

	KeyboardHideOnEditorAction(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			Utils.hideKeyboard(v);
		}
		return true;
	}
}
