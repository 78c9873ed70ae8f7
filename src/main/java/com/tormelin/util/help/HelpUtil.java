package com.tormelin.util.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.zone.ShowInfoBrowserActivity;

import java.io.File;

/** The help pages: a page kept in the app's folder, shown in the app's browser screen. */
public class HelpUtil {

	private static final String HELP_PAGE = "/help/help.htm";

	/** Where the help page is. */
	public static String getHelpPath(Context context) {
		return StoragePaths.getAbsolutePath(HELP_PAGE);
	}

	public static boolean exists(String path, Context context) {
		return path != null && new File(path).isFile();
	}

	public static void openHelp(Activity activity, String path) {
		Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
		intent.putExtra(ShowInfoBrowserActivity.CODE_VISIT_URL, Uri.fromFile(new File(path)).toString());
		activity.startActivity(intent);
	}
}
