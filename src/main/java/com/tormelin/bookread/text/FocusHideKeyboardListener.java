/*
 * Calls Utils.hideKeyboard on a view when that view loses focus; gaining focus is ignored.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

class FocusHideKeyboardListener implements View.OnFocusChangeListener {
	final HastenActivity activity;

	FocusHideKeyboardListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			Utils.hideKeyboard(v);
		}
	}
}
