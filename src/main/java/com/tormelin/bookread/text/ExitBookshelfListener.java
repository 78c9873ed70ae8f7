package com.tormelin.bookread.text;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Dialog 462: the second button saves the reading position, which keeps the online book on the
 * shelf, before leaving; the first leaves without it.
 */
class ExitBookshelfListener implements ConfirmDialog.ConfirmDialogListener {
	final TextViewerActivity activity;

	ExitBookshelfListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doButton1() {
		activity.exitReader();
	}

	@Override
	public void doButton2() {
		activity.saveProgress();
		activity.exitReader();
	}
}
