package com.tormelin.setting.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.changdulib.env.LibEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The downloaded fonts that the reader may use, by name, kept in the preferences "fonts".
 */
public class FontRegistry {

	private static final String PREFS_NAME = "fonts";

	private static final String KEY_NAMES = "names";

	/** Adds a downloaded font; false when it has no name or there is no context yet. */
	public static boolean registerFont(String name) {
		Context context = LibEnvironment.getContext();
		if (TextUtils.isEmpty(name) || context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> names = new HashSet<String>(sp.getStringSet(KEY_NAMES, new HashSet<String>()));
		names.add(name);
		sp.edit().putStringSet(KEY_NAMES, names).apply();
		return true;
	}
}
