package com.tormelin.zone.sessionmanage.login;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.sessionmanage.SessionLoginManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.result.UserInfoResult;

/**
 * Logs the current user in again with the saved account and its stored (encrypted) password when
 * the server answers that the session ran out (10003). Runs on the caller's thread.
 */
public class SessionRefresher {

	private static final SessionRefresher INSTANCE = new SessionRefresher();

	public static SessionRefresher getInstance() {
		return INSTANCE;
	}

	private SessionRefresher() {
	}

	/**
	 * True when the login went through and a new session id was saved; false with no saved
	 * account, no reply or a refusal.
	 */
	public synchronized boolean refresh() {
		UserSessionInfo user = UserSession.getCurrentUser();
		if (user == null || TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getPassword())) {
			return false;
		}
		try {
			UserInfoResult result = new SessionLoginManager(ApplicationInit.appContext)
					.loginByAccount(user.getUserId(), user.getPassword(), 1);
			return result != null && result.result == SessionLoginManager.RESULT_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
