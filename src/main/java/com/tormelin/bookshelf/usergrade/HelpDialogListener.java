package com.tormelin.bookshelf.usergrade;

import com.tormelin.ui.dialog.TipDialog;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * The phone-binding help tip closes on its button.
 */
class HelpDialogListener implements ConfirmDialog.ConfirmDialogListener {

	final PhoneBindingActivity activity;
	final TipDialog dialog;

	HelpDialogListener(PhoneBindingActivity activity, TipDialog dialog) {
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
	}
}
