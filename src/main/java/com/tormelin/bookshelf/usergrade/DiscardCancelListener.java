package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * "No" on the changed-name question leaves without the new name.
 */
class DiscardCancelListener implements DialogInterface.OnClickListener {

	final UserEditNameActivity activity;

	DiscardCancelListener(UserEditNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
