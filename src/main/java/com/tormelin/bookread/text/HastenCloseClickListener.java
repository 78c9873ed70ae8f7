package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

/**
 * Closes the hasten screen 200 ms after the keyboard is hidden.
 */
class HastenCloseClickListener implements View.OnClickListener {
	final HastenActivity activity;

	HastenCloseClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Utils.hideKeyboard(view);
		activity.finishHandler.sendEmptyMessageDelayed(2, 200);
	}
}
