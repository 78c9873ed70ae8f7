package com.ralmetix.util;

import android.content.Context;

/**
 * Keeps the context that the pay library works in: the screen that started a payment, or the
 * application.
 */
public class AppContextHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContextHolder.context = context;
	}
}
