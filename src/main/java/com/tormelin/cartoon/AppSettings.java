/*
 * Keeps reader preferences, day mode and rolling mode, in the private "setting" SharedPreferences
 * file. init must run before any getter or setter, since prefs stays null until then.
 */
package com.tormelin.cartoon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用程序设置信息
 */
public class AppSettings {

	public static Context context;

	private static SharedPreferences prefs;

	/**
	 * Also publishes the context that ThemeResolver uses for every resource lookup.
	 */
	public static void init(Context context) {
		AppSettings.context = context;
		prefs = AppSettings.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/**
	 * 获取当前是否为白天模式
	 */
	public static boolean isDayMode() {
		return prefs.getBoolean("isDayMode", true);
	}

	/**
	 * 设置当前是否为白天模式
	 */
	public static void setDayMode(boolean isDayMode) {
		// commit writes synchronously before returning.
		prefs.edit().putBoolean("isDayMode", isDayMode).commit();
	}

	/**
	 * 设置是否为滚动模式
	 */
	public static void setRollingMode(boolean rollingMode) {
		prefs.edit().putBoolean("rollingMode", rollingMode).commit();
	}

	/**
	 * 是否为滚动模式
	 */
	public static boolean isRollingMode() {
		return prefs.getBoolean("rollingMode", true);
	}

}
