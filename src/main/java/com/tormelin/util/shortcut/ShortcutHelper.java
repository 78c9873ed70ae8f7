package com.tormelin.util.shortcut;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPaths;

/**
 * Puts a shortcut on the home screen, under a book's name, that opens the book.
 */
public class ShortcutHelper {

	/** Asks the launcher to pin a shortcut that opens the book at path (OpenFileActivity reads it as "uri"); false when it can't. */
	public static boolean createShortcut(Context context, String path) {
		if (context == null || TextUtils.isEmpty(path))
			return false;
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(context, OpenFileActivity.class);
		intent.putExtra("uri", path);
		return createShortcut(context, BookShelfPaths.getDisplayName(path), path, intent);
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
