package com.ralmetix.app;

import android.content.Context;

import com.tormelin.changdulib.Logger;

/**
 * Follows the steps of a store purchase (1 started ... 1000 verified) and logs them, so a failed
 * purchase shows where it stopped.
 */
public class ChargeStateTracker {

	private static int state;
	private static String packageName = "";

	public static void init(Context context) {
		packageName = context.getPackageName();
	}

	public static void reset() {
		state = 0;
	}

	public static void setState(int newState) {
		state = newState;
		log("state " + newState);
	}

	public static void log(String text) {
		Logger.debug("ChargeState " + packageName + " " + text);
	}

	public static void logError(String text) {
		Logger.e("ChargeState " + packageName + " state " + state + ": " + text);
	}
}
