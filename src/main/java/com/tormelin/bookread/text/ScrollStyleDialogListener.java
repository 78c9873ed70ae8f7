package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * The scroll style dialog: once a style is chosen the reader starts scrolling in it.
 */
class ScrollStyleDialogListener implements DialogInterface.OnDismissListener {
	final TextViewerActivity activity;

	ScrollStyleDialogListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.applySettings();
	}
}
