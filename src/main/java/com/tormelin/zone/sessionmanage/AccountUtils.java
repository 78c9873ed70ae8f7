/*
 * Static helpers over UserSessionDao: each call builds a new DAO and reads or writes the stored
 * sessions, picking remembered ids, the auto-login account or the logged-in one; syncCircle
 * refreshes a menu red point from the login state.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Context;

import com.tormelin.R;
import com.tormelin.home.newmenu.HeadGridLinearLayout;

import java.util.List;

public class AccountUtils {
	public static String[] getAccountNames(Context context) {
		UserSessionDao userSessionDao = new UserSessionDao();
		List<UserSessionInfo> list = userSessionDao.loadAllSessions();
		// Entries with remember 0 are dropped in place; i steps back after each removal so the
		// element that slides into slot i is checked too. Flags [1,0,0,1] leave two names.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRemember() == 0) {
				list.remove(i);
				i--;
			}
		}
		String[] names = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getUserId();
		}
		return names;
	}

	public static UserSessionInfo getActiveAccount(Context context) {
		UserSessionDao userSessionDao = new UserSessionDao();
		List<UserSessionInfo> list = userSessionDao.loadAllSessions();
		// Returns the first stored session whose autoLogin is 1, in DAO order, or null when there
		// is none.
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getAutoLogin() == 1) {
				return list.get(i);
			}
		}
		return null;
	}

	public static void saveAccount(UserSessionInfo usersession,
			Context applicationContext) {
		UserSessionDao userSessionDao = new UserSessionDao();
		userSessionDao.upsertSession(usersession);
	}

	public static UserSessionInfo getCurrentAccount(Context applicationContext) {
		UserSessionDao userSessionDao = new UserSessionDao();
		return userSessionDao.loadLoggedInSession();
	}

	/**
	 * Brings the reading circle entry of the drawer's menu grid in line with the account: its red
	 * point shows while the circle (hint "CIRCLE", cleared once it is opened) is new to the user.
	 */
	public static void syncCircle(Activity activity) {
		HeadGridLinearLayout headGrid = (HeadGridLinearLayout) activity.findViewById(R.id.headGridLinearLayout);
		if (headGrid != null) {
			// A missing preference reads as true, so the point shows for a logged-in user until
			// the hint is set to false.
			boolean circleHint = activity.getSharedPreferences("CIRCLE", 0).getBoolean("CIRCLE", true);
			headGrid.setRedPoint(circleHint && UserSession.isLoggedIn(), 0);
		}
	}
}
