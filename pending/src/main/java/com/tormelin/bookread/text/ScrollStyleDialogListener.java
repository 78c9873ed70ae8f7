package com.tormelin.bookread.text;

import com.tormelin.common.widget.dialog.BuyDialog;

/**
 * The scroll style dialog: once a style is chosen the reader starts scrolling in it.
 */
class ScrollStyleDialogListener implements BuyDialog.OnDialogListener {
	final TextViewerActivity activity;

	ScrollStyleDialogListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.applySettings();
	}
}
