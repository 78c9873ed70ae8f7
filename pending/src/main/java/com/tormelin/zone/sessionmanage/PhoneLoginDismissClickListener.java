/*
 * Dialog button handler for the phone login screen that dismisses the dialog, whichever button was
 * pressed.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;

class PhoneLoginDismissClickListener implements DialogInterface.OnClickListener {

	final PhoneLoginActivity activity;

	PhoneLoginDismissClickListener(PhoneLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
