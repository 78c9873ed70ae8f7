package com.tormelin.changdulib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.changdulib.util.hash.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

/**
 * Small helpers of the base library behind Utils: the app's preferences, the session id, the
 * device's key, names safe for files.
 */
public class PrefsUtil {

	/** The preferences of the user's data (Utils.USER_DATA_PREFS). */
	private static final String USER_DATA_PREFS = "USERDATA";

	private static final String SETTING_PREFS = "setting";

	private static final String KEY_SESSION_ID = "sessionId";

	private static final String KEY_DATA_FLAG = "data_changed";

	private static final String KEY_ORIENTATION = "orientation";

	/** Characters that a file name can't hold. */
	private static final String FILE_NAME_RESERVED = "[\\\\/:*?\"<>|\\r\\n\\t]";

	private static SharedPreferences getDefaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(LibEnvironment.getContext());
	}

	public static void saveSessionId(String sessionId, Context c) {
		c.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SESSION_ID, sessionId).commit();
	}

	public static String getSessionId(Context c) {
		return c.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE).getString(KEY_SESSION_ID, null);
	}

	/** The maker, model and system version of the device, e.g. "Google Pixel 7,Android 14". */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE;
	}

	/** Writes the text (UTF-8) to the app's own file of that name. */
	public static void writeAssetFile(Context c, String fileName, String content) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(c.getFilesDir(), fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static int getInt(String key, int defValue) {
		return getDefaultPrefs().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return getDefaultPrefs().getLong(key, defValue);
	}

	/** The text as a fixed-length key (its MD5), e.g. for a file path in a cache. */
	public static String convertString(String src) {
		return new HashUtils().hash(src);
	}

	/** A key of this device that stays across starts: the system's id of the device. */
	public static String getDeviceKey() {
		return Settings.Secure.getString(LibEnvironment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int resId, Context context) {
		return context.getResources().getDrawable(resId);
	}

	/** Marks that the stored data changed (true) or was taken up (false). */
	public static void setFlag(boolean flag, Context context) {
		context.getSharedPreferences(SETTING_PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DATA_FLAG, flag).commit();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Keeps the screen rotation that the reader last used. */
	public static void setOrientation(int rotation) {
		LibEnvironment.getContext().getSharedPreferences(SETTING_PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_ORIENTATION, rotation).commit();
	}

	/** The index of the first of the prefixes that the url starts with (ignoring case); -1 for none. */
	public static int indexOfPrefix(String url, ArrayList<String> prefixes) {
		if (url == null || prefixes == null)
			return -1;
		String lower = url.toLowerCase();
		for (int i = 0; i < prefixes.size(); i++) {
			String prefix = prefixes.get(i);
			if (prefix != null && lower.startsWith(prefix.toLowerCase()))
				return i;
		}
		return -1;
	}

	/** How many files the app's cache folder holds. */
	public static int getCacheCount() {
		return countFiles(LibEnvironment.getContext().getCacheDir());
	}

	private static int countFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return 0;
		int count = 0;
		for (File file : files)
			count += file.isDirectory() ? countFiles(file) : 1;
		return count;
	}

	/** The text with each character that a file name can't hold replaced by '_'. */
	public static String getRegexMatch(String text) throws PatternSyntaxException {
		return text == null ? null : text.replaceAll(FILE_NAME_RESERVED, "_");
	}

	/** The text on one line: line breaks and runs of white space become one space. */
	public static String formatText(String text) {
		return text == null ? null : text.replaceAll("\\s+", " ").trim();
	}

	/** The path with repeated separators made one, e.g. "/a//b" gives "/a/b". */
	public static String normalizePath(String path) {
		return path == null ? null : path.replaceAll("/{2,}", "/");
	}
}
