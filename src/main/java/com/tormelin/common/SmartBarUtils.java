package com.tormelin.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.R;

/**
 * Bars around the app's screens: the status bar (translucent or not), the top bar of a screen
 * ("navigation bar") and the system's navigation bar, and the smart bar of the devices that have
 * one.
 */
public class SmartBarUtils {

	/** Set once a screen has made the status bar translucent, so that content runs under it. */
	private static boolean translucentApplied;

	/**
	 * Makes the status bar of activity translucent (on), or solid again.
	 */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		Window window = activity.getWindow();
		if (on) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		translucentApplied = on;
	}

	public static boolean isTranslucentApply() {
		return translucentApplied;
	}

	/** Dark status bar icons, for a light top bar. */
	public static void setStatusBarDarkMode(Activity activity) {
		if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = (context != null ? context : LibEnvironment.getContext()).getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The room the status bar takes above content: its height while it is translucent, else 0. */
	public static int getNavigationBarPaddingTop(Context context) {
		return translucentApplied ? getStatusBarHeight(context) : 0;
	}

	/** The height of a screen's top bar, with the status bar room above it. */
	public static int getNavigationBarHeight(Context context) {
		Context ctx = context != null ? context : LibEnvironment.getContext();
		return ctx.getResources().getDimensionPixelSize(R.dimen.syt_top_bar_height)
				+ getNavigationBarPaddingTop(ctx);
	}

	/** The height of the system's navigation bar (back, home ...), 0 where there is none. */
	public static int getSystemNavigationBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (show > 0 && !res.getBoolean(show)) {
			return 0;
		}
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** True on devices with a smart bar (a bar under the screen that holds the action bar's menu). */
	public static boolean hasSmartBar() {
		try {
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static void hideActionBarByActivity(Activity activity) {
		ActionBar actionBar = activity == null ? null : activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
}
