package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button works only while the field holds more than blanks.
 */
class EditTextWatcher implements TextWatcher {

	final SmsDetailActivity activity;

	EditTextWatcher(SmsDetailActivity activity) {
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
		activity.pendingText = s.toString();
		boolean hasText = activity.pendingText.trim().length() > 0;
		activity.sendButton.setClickable(hasText);
		activity.sendButton.setEnabled(hasText);
	}
}
