/*
 * Receives the outcome of a third-party sign-in on the login screen and reports it by toast; a
 * completed sign-in also hands its id and data map to the activity's handleShareLogin.
 */
package com.tormelin.zone.sessionmanage;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.share.ShareListener;

import java.util.Map;

class ShareLoginListener implements ShareListener {

	final UserLoginActivity activity;

	ShareLoginListener(UserLoginActivity act) {
		activity = act;
	}

	@Override
	public void onComplete(int id, int type, Map<String,String> data) {
		// The success toast follows handleShareLogin whatever that call does with the data.
		activity.handleShareLogin(id,data);
		Toast.makeText(activity.getApplicationContext(),R.string.login_success, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onError(int id, int type, Throwable data) {
		// An error without a message, or a null error, gets a toast without detail. The toast text
		// starts with the id.
		if (data != null && data.getMessage() != null) {
			Toast.makeText(activity.getApplicationContext(),
					id + activity.getString(R.string.grant_failed) + data.getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			if (data != null) {
				Logger.e(data);
			}
			Toast.makeText(activity.getApplicationContext(),
					id + activity.getString(R.string.grant_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(int id, int type) {
		// Cancellation only shows a toast; the activity is not told.
		Toast.makeText(activity.getApplicationContext(),R.string.grant_cancel, Toast.LENGTH_SHORT).show();
	}

}
