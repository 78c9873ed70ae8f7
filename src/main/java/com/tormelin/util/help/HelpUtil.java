package com.tormelin.util.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormelin.zone.ShowInfoBrowserActivity;

import java.io.IOException;

/** The help pages: a page the app ships in its assets, shown in the app's browser screen. */
public class HelpUtil {

	private static final String HELP_PAGE = "help/help.htm";

	/** Where the help page is: its path in the app's assets. */
	public static String getHelpPath(Context context) {
		return HELP_PAGE;
	}

	public static boolean exists(String path, Context context) {
		try {
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void openHelp(Activity activity, String path) {
		Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
		intent.putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, "file:///android_asset/" + path);
		activity.startActivity(intent);
	}
}
