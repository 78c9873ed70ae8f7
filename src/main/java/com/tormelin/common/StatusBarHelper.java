package com.tormelin.common;

import android.app.Activity;
import android.content.Context;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * The status bar of a screen.
 */
public class StatusBarHelper {

	public static int getStatusBarHeight(Context context) {
		return SmartBarUtils.getStatusBarHeight(context);
	}

	public static int getStatusBarHeight() {
		return SmartBarUtils.getStatusBarHeight(LibEnvironment.getContext());
	}

	/** Lets activity's content run under a translucent status bar. */
	public static void apply(Activity activity) {
		SmartBarUtils.setTranslucentStatus(activity, true);
	}
}
