/*
 * Opens the book detail on click, logging any Throwable so that a failure does not propagate out
 * of the click handler.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.Logger;

class SafeClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	SafeClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.openBookDetail();
		} catch (Throwable ex) {
			Logger.e(ex);
		}
	}
}
