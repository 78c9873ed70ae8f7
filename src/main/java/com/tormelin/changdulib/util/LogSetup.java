package com.tormelin.changdulib.util;

import android.content.Context;
import android.util.Log;

/**
 * Log settings of the process: the context whose files folder holds the log file, and the lowest
 * android.util.Log priority that is printed.
 */
public class LogSetup {

	private static Context context;

	private static int minPriority = Log.WARN;

	public static void init(Context appContext, int priority) {
		context = appContext;
		minPriority = priority;
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isLoggable(int priority) {
		return priority >= minPriority;
	}
}
