package com.tormelin.download.url;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the settings that decide how download URLs are reached; ApplicationInit calls init once.
 */
public class DownloadUrlManager {
	private static final String PREFS = "download_url";
	private static final DownloadUrlManager INSTANCE = new DownloadUrlManager();
	private SharedPreferences prefs;

	public static DownloadUrlManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Whether the user has turned the free-data proxy on; false before init. */
	boolean isFreeDataEnabled() {
		return prefs != null && prefs.getBoolean("free_data_enabled", false);
	}

	/** Turns the free-data proxy on or off (the user's choice); nothing before init. */
	public void setFreeDataEnabled(boolean enabled) {
		if (prefs != null) {
			prefs.edit().putBoolean("free_data_enabled", enabled).apply();
		}
	}
}
