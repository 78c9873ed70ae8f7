package com.tormelin.changdulib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * Tells whether the app runs in the version that it ran in last, so that a new version can clear
 * what an older one left.
 */
public class VersionChecker {

	private static final String PREFS = "setting";

	private static final String KEY_VERSION = "last_version";

	public static boolean isSameVersion(String version) {
		SharedPreferences sp = LibEnvironment.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return version != null && version.equals(sp.getString(KEY_VERSION, null));
	}

	public static void saveVersion(Context context, String version) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_VERSION, version).commit();
	}
}
