package com.tormelin.bookread.text;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Dialog 460: the second button leaves the reader, the first only closes the dialog.
 */
class ExitConfirmListener implements ConfirmDialog.ConfirmDialogListener {
	final TextViewerActivity activity;
	final ConfirmDialog dialog;

	ExitConfirmListener(TextViewerActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doButton1() {
		dialog.dismiss();
	}

	@Override
	public void doButton2() {
		dialog.dismiss();
		activity.exitReader();
	}
}
