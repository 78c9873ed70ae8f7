package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the jump dialog's percent input a percent: at most 100 and one decimal (the progress bar
 * counts tenths of a percent).
 */
class PercentTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot >= 0 && text.length() > dot + 2) {
			s.delete(dot + 2, s.length());
			return;
		}
		try {
			if (text.length() > 0 && Float.parseFloat(text) > 100) {
				s.replace(0, s.length(), "100");
			}
		} catch (NumberFormatException e) {
			s.clear();
		}
	}
}
