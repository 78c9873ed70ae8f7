package com.tormelin.util.shortcut;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.tormelin.R;

/**
 * Puts a shortcut of the app on the home screen, under a book's name.
 */
public class ShortcutHelper {

	/** The name of the shortcut, which the intent that it sends carries. */
	public static final String EXTRA_SHORTCUT_NAME = "shortcut_name";

	/** Asks the launcher to pin the shortcut; false when it can't (no name, or no support). */
	public static boolean createShortcut(Context context, String name) {
		if (context == null || TextUtils.isEmpty(name) || !ShortcutManagerCompat.isRequestPinShortcutSupported(context))
			return false;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null)
			return false;
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra(EXTRA_SHORTCUT_NAME, name);
		return createShortcut(context, name, null, intent);
	}

	/** Asks the launcher to pin a shortcut of the book that sends intent; false when it can't. */
	public static boolean createShortcut(Context context, String name, String bookId, Intent intent) {
		if (context == null || TextUtils.isEmpty(name) || intent == null
				|| !ShortcutManagerCompat.isRequestPinShortcutSupported(context))
			return false;
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "book_" + (TextUtils.isEmpty(bookId) ? name : bookId))
				.setShortLabel(name)
				.setIcon(IconCompat.createWithResource(context, R.drawable.icon))
				.setIntent(intent)
				.build();
		return ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}
}
