/*
 * Process-wide holder of the signed-in user: a static field set through setCurrentUser and read by
 * the getters, with isLoggedIn true whenever it is non-null; the session id getters all defer to
 * Utils.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Context;

import com.tormelin.util.Utils;
import com.ralmetix.protocol.base.CommonConfig;

public class UserSession {
	public static final String GUEST_ACCOUNT = "COM.ND.ANDROID.GUEST";

	public static UserSessionInfo getCurrentUser() {
		return currentUser;
	}

	/**
	 * A null user leaves the stored user unchanged; whenever a stored user exists, its money
	 * method and VIP flag are copied into CommonConfig.
	 */
	public static void setCurrentUser(UserSessionInfo user) {
		if (user != null)
			currentUser = user;
		if (currentUser != null) {
			CommonConfig.moneyMethod = currentUser.getMoneyMethod();
			CommonConfig.isVip = currentUser.isVip;
		}

	}

	private UserSession() {
	}

	public static String getUserName() {
		if (currentUser == null) {
			return "";
		} else {
			String name = currentUser.getPayUrl();
			return (name == null) ? "" : name;
		}
	}

	public static boolean isLoggedIn() {
		return currentUser != null;
	}

	private static UserSessionInfo currentUser;

	public static String getSessionIdForContext(Context context) {
		return Utils.getCurrentSessionId();
	}

	public static String getSessionId() {
		return Utils.getCurrentSessionId();
	}

	public static String getSessionIdForActivity(Activity context) {
		return Utils.getCurrentSessionId();
	}
}
