package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the count hint at the introduction's length.
 */
class IntroduceTextWatcher implements TextWatcher {

	final IntroduceEditActivity activity;

	IntroduceTextWatcher(IntroduceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.countHint.setText(String.valueOf(s.length()));
	}
}
