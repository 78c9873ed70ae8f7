package com.tormelin.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.SessionCallback;
import com.tormelin.zone.sessionmanage.SessionLoginManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionDao;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;

/**
 * Logs in with the account and (encrypted) password of a session: on success the server's profile
 * goes into the session, which becomes the current user and is saved, the listener gets it, and
 * the activity returns RESULT_OK with the given data (and closes, when asked).
 */
public class LoginTask extends AsyncTask<String, Void, UserInfoResult> {

	private final Activity activity;
	private final boolean showWaiting;
	private final UserSessionInfo user;
	private final SessionCallback listener;
	private final Intent data;
	private final boolean finishActivity;

	public LoginTask(Activity activity, boolean showWaiting, UserSessionInfo user, SessionCallback listener,
			Intent data) {
		this(activity, showWaiting, user, listener, data, true);
	}

	public LoginTask(Activity activity, boolean showWaiting, UserSessionInfo user, SessionCallback listener,
			boolean finishActivity) {
		this(activity, showWaiting, user, listener, null, finishActivity);
	}

	private LoginTask(Activity activity, boolean showWaiting, UserSessionInfo user, SessionCallback listener,
			Intent data, boolean finishActivity) {
		this.activity = activity;
		this.showWaiting = showWaiting;
		this.user = user;
		this.listener = listener;
		this.data = data;
		this.finishActivity = finishActivity;
	}

	@Override
	protected void onPreExecute() {
		if (showWaiting && activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(0);
		}
	}

	@Override
	protected UserInfoResult doInBackground(String... params) {
		try {
			// the session holds the password already encrypted
			return new SessionLoginManager(activity).loginByAccount(user.getUserId(), user.getPassword(), 1);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(UserInfoResult result) {
		if (showWaiting && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
		// no reply at all: the request failed, whatever the account
		if (result == null || result.userInfo == null) {
			ToastUtil.showToast(R.string.network_request_error);
			return;
		}
		if (result.result != SessionLoginManager.RESULT_SUCCESS) {
			if (!TextUtils.isEmpty(result.message)) {
				ToastUtil.showToast(result.message);
			} else {
				ToastUtil.showToast(R.string.session_message_passwordError);
			}
			return;
		}
		UserSessionInfo session = user.applyUserInfoResult(user, result);
		UserSession.setCurrentUser(session);
		new UserSessionDao().upsertSession(session);
		ToastUtil.showToast(R.string.login_success);
		if (listener != null) {
			listener.handle(session);
		}
		activity.setResult(Activity.RESULT_OK, data);
		if (finishActivity) {
			activity.finish();
		}
	}
}
