package com.tormelin.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * The time that the user spends in the app. A screen's resume opens a session when none is open;
 * leaving the app closes it and adds its length to the stored total ("home_session": use_time,
 * in milliseconds, and session_count).
 */
public class HomeSession {

	private static final String PREFS_NAME = "home_session";

	private static long sessionStart;

	public static synchronized void onResume() {
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
		}
	}

	public static synchronized void onLeaveApp() {
		if (sessionStart == 0) {
			return;
		}
		long duration = System.currentTimeMillis() - sessionStart;
		sessionStart = 0;
		Context context = LibEnvironment.getContext();
		if (context == null || duration <= 0) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putLong("use_time", sp.getLong("use_time", 0) + duration)
				.putInt("session_count", sp.getInt("session_count", 0) + 1).apply();
	}
}
