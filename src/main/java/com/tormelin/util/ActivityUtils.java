package com.tormelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.changdulib.Logger;

public class ActivityUtils {

	/** A screen that exists and is not closing. */
	public static boolean isAlive(Activity activity) {
		return activity != null && !activity.isFinishing();
	}

	/** Drops a repeated click of key within interval ms. */
	public static boolean isClickValid(int key, int interval) {
		return DebugFlags.has(key, interval);
	}

	/** Loads a native library; false when the device has none for it. */
	public static boolean loadLibrary(String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (Throwable e) {
			Logger.e(e);
			return false;
		}
	}

	/** Opens a web address in the browser. */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
