package com.tormelin.util;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Asks the user to log in where a job needs an account: opens the login screen for a result and
 * tells the callback how it ended. The screen passes its onActivityResult to handleResult.
 */
public class LoginHelper {

	public static final int REQUEST_LOGIN = 0x4C47;

	/** How a login that login() started ended. */
	public interface LoginCallback {
		void onLoginSuccess();

		void onCancel();
	}

	private static LoginCallback pending;

	public static boolean isLoggedIn() {
		return UserSession.isLoggedIn();
	}

	public static void login(Activity activity, LoginCallback callback) {
		pending = callback;
		activity.startActivityForResult(new Intent(activity, UserLoginActivity.class), REQUEST_LOGIN);
	}

	/** Ends a login that login() started; false for the result of another request. */
	public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_LOGIN)
			return false;
		LoginCallback callback = pending;
		pending = null;
		if (callback != null) {
			if (resultCode == Activity.RESULT_OK && isLoggedIn())
				callback.onLoginSuccess();
			else
				callback.onCancel();
		}
		return true;
	}
}
