/*
 * Dialog button handler for the phone login screen that dismisses its dialog on any button.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginDismissOnClickListener implements DialogInterface.OnClickListener {

	final PhoneLoginActivity activity;

	PhoneLoginDismissOnClickListener(PhoneLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
