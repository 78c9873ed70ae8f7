package com.tormelin.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.SessionLoginManager;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.changdulib.util.EncryptHelper;

/**
 * Registration in two steps. Without a user name the server hands out a new account, and the
 * register screen opens for it. With the name and password from that screen, the password is set
 * for the account; the register screen then logs in with it (loginAtRegister) or closes.
 */
public class RegisterTask extends AsyncTask<String, Void, Integer> {

	private final Activity activity;
	private final boolean showWaiting;
	private final String userName;
	private final String password;
	private final boolean loginAtRegister;
	private final boolean finishActivity;

	private String message;

	/** Asks the server for a new account and opens the register screen for it. */
	public RegisterTask(Activity activity, boolean showWaiting, boolean loginAtRegister) {
		this(activity, showWaiting, null, null, loginAtRegister, false);
	}

	/** Sets the password of the account, then logs in or closes the screen. */
	public RegisterTask(Activity activity, boolean showWaiting, String userName, String password,
			boolean loginAtRegister, boolean finishActivity) {
		this.activity = activity;
		this.showWaiting = showWaiting;
		this.userName = userName;
		this.password = password;
		this.loginAtRegister = loginAtRegister;
		this.finishActivity = finishActivity;
	}

	@Override
	protected void onPreExecute() {
		if (showWaiting && activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(0);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		SessionLoginManager manager = new SessionLoginManager(activity);
		try {
			int result = userName == null ? manager.fetchRandomAccount() : manager.loginByPassword(userName, password);
			message = manager.getResultMessage();
			return result;
		} catch (Exception e) {
			Logger.e(e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (showWaiting && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
		if (result == null || result != SessionLoginManager.RESULT_SUCCESS) {
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.showToast(message);
			} else {
				ToastUtil.showToast(R.string.network_request_error);
			}
			return;
		}
		if (userName == null) {
			Intent intent = new Intent(activity, UserRegisterActivity.class);
			intent.putExtra("GetResult", message);
			intent.putExtra("loginAtRegister", loginAtRegister);
			activity.startActivity(intent);
			return;
		}
		if (loginAtRegister && activity instanceof UserRegisterActivity) {
			UserSessionInfo session = new UserSessionInfo();
			session.setUserId(userName);
			session.setPassword(EncryptHelper.getInstance().encrypt("n7=7=7d", password));
			session.setAutoLogin(1);
			session.setRemember(1);
			session.setLogin(1);
			((UserRegisterActivity) activity).register(session);
		} else if (finishActivity) {
			activity.finish();
		}
	}
}
