/*
 * Login button handler: reads the account and password fields, encrypts the password, validates
 * both and starts a LoginTask on the thread pool with a new session marked for auto-login,
 * remember and logged-in.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.EncryptHelper;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.task.LoginTask;

class LoginButtonClickListener implements View.OnClickListener {

	final UserLoginActivity activity;

	LoginButtonClickListener(UserLoginActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.accountInput == null || activity.passwordInput == null)
			return;

		final String userName = activity.accountInput.getText().toString();
		final String userPassword = activity.passwordInput.getText().toString();

		// If encryption throws, the error is logged and tempPassword stays null.
		String tempPassword = null;
		try {
			tempPassword = EncryptHelper.getInstance().encrypt("n7=7=7d",
					userPassword);
		} catch (Exception e) {
			Logger.e(e);
		}
		final String pUserName = userName;
		final String pUserPassword = tempPassword;
		if (pUserName.length() == 0) {
			ToastUtil.showToastRes(
					R.string.session_message_91AcountError);
			activity.accountInput.requestFocus();
		} else if (pUserPassword.length() == 0) {
			ToastUtil.showToastRes(R.string.session_message_passwordError);
			activity.passwordInput.requestFocus();
		} else {
			UserSessionInfo user = new UserSessionInfo();
			user.setUserId(pUserName);
			user.setPassword(pUserPassword);
			user.setAutoLogin(1);
			user.setRemember(1);
			user.setLogin(1);
			// The intent carries the auto-scroll and auto-playbook extras from the launching
			// intent over to the login task, defaulting to false and 0 when they are absent.
			Intent intent = new Intent();
			intent.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
			intent.putExtra("key_auto_playbook", activity.getIntent().getIntExtra("key_auto_playbook", 0));
			new LoginTask(activity, true, user, activity.loginListener,intent ).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

}
