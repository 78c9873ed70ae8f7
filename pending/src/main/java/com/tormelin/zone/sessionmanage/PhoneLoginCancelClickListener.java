/*
 * Dialog button handler for the phone login screen that cancels the dialog it is attached to,
 * whichever button was pressed.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginCancelClickListener implements DialogInterface.OnClickListener {

	final PhoneLoginActivity activity;

	PhoneLoginCancelClickListener(PhoneLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
