package com.tormelin.bookshelf.usergrade;

import android.view.View;

/**
 * The text field taking the focus closes the smiley panel.
 */
class EditFocusChangeListener implements View.OnFocusChangeListener {

	final SmsDetailActivity activity;

	EditFocusChangeListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.onKeyboardHide();
		}
	}
}
