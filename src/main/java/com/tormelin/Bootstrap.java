package com.tormelin;

import android.app.Activity;
import android.content.Context;

import com.tormelin.changdulib.LocaleUtils;

/**
 * The steps of the start that every process and every screen share: the app's language, and the
 * state of the home screen.
 */
public class Bootstrap {

	/** Runs in every process, before the rest of the start. */
	public static void init(Context context) {
		LocaleUtils.applyLocale(context);
	}

	/** Each screen shows the app's language. */
	public static void onActivityCreate(Activity activity) {
		LocaleUtils.applyLocale(activity);
	}

	public static void onHomeCreate(Activity activity) {
		LocaleUtils.applyLocale(activity);
	}

	/** The home screen is built: the app counts as started. */
	public static void onHomeReady() {
		ApplicationInit.inited = true;
	}

	/** After the home screen's first resume its first start is over. */
	public static void onHomeResume() {
		ApplicationInit.isBackground = false;
		ApplicationInit.launched = true;
	}
}
