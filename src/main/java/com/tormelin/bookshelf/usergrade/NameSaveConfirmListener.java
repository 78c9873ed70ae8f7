package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * "Yes" on the changed-name question saves the name, as the save button does.
 */
class NameSaveConfirmListener implements DialogInterface.OnClickListener {

	final UserEditNameActivity activity;

	NameSaveConfirmListener(UserEditNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishEditing(0);
	}
}
