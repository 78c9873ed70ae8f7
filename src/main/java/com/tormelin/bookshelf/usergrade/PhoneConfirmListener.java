package com.tormelin.bookshelf.usergrade;

import android.app.Activity;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * The right button of the phone screen's question: 0 sends the code to the number, 1 leaves
 * after a code was sent, 2 unbinds the phone (50015). The left button only closes the dialog.
 */
class PhoneConfirmListener implements ConfirmDialog.ConfirmDialogListener {

	final PhoneBindingActivity activity;
	final int actionType;
	final ConfirmDialog dialog;

	PhoneConfirmListener(PhoneBindingActivity activity, int actionType, ConfirmDialog dialog) {
		this.activity = activity;
		this.actionType = actionType;
		this.dialog = dialog;
	}

	@Override
	public void doButton1() {
		dialog.dismiss();
	}

	@Override
	public void doButton2() {
		dialog.dismiss();
		if (actionType == 0) {
			activity.requestSmsCode();
		} else if (actionType == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (actionType == 2) {
			activity.sendRequest(50015);
		}
	}
}
