package com.tormelin.zone.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.ReadSettingsDb;

/**
 * The chapter-update push of the online books: which books the user follows (push enabled), the
 * server's push state of each, and whether the reader has seen (clicked) a book's latest update.
 * The books' update state itself (chapters, new chapters) is ReadSettingsDb's; the push flags are
 * kept beside it, by book id.
 */
public class PushUpdateManager {

	private static final String PREFS = "book_push";
	private static final String KEY_ENABLED = "enabled_";
	private static final String KEY_STATE = "state_";
	private static final String KEY_CLICKED = "clicked_";

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The book's update entry with its push flags; null when the book has none. */
	public static BookShelfEntry findEntry(String bookId) {
		ReadSettingsDb db = DbManager.getReadSettingsDb();
		if (db == null || TextUtils.isEmpty(bookId)) {
			return null;
		}
		Cursor cursor = db.queryBooks("'" + bookId + "'");
		BookShelfEntry entry = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				entry = new BookShelfEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getInt(3), cursor.getLong(4), cursor.getString(5), cursor.getInt(6) == 1,
						cursor.getInt(7), cursor.getInt(8), cursor.getString(9));
				entry.sourceType = 1;
				entry.pushEnabled = isPushEnabled(bookId);
				entry.levelEnabled = entry.pushEnabled;
				entry.pushState = prefs().getInt(KEY_STATE + bookId, 0);
			}
		} finally {
			db.closeCursor(cursor);
		}
		return entry;
	}

	public static boolean isPushEnabled(String bookId) {
		return !TextUtils.isEmpty(bookId) && prefs().getBoolean(KEY_ENABLED + bookId, false);
	}

	/** Follows (or no longer follows) the updates of entry's book. */
	public static void setPushEnabled(BookShelfEntry entry, boolean enabled) {
		if (entry == null || TextUtils.isEmpty(entry.bookId)) {
			return;
		}
		keep(entry);
		prefs().edit().putBoolean(KEY_ENABLED + entry.bookId, enabled).apply();
	}

	/** The server's push state of entry's book; false when it could not be kept. */
	public static boolean updatePushStatus(BookShelfEntry entry, int status) {
		if (entry == null || TextUtils.isEmpty(entry.bookId) || !keep(entry)) {
			return false;
		}
		prefs().edit().putInt(KEY_STATE + entry.bookId, status).apply();
		return true;
	}

	/**
	 * The reader tells of the book it reads: the book is kept for the update checks; idle (its
	 * chapter list is read to the end) means it has no new chapters left to see.
	 */
	public static void report(BookShelfEntry entry, boolean idle) {
		if (entry == null || TextUtils.isEmpty(entry.bookId) || !keep(entry)) {
			return;
		}
		if (idle) {
			DbManager.getReadSettingsDb().clearUpdate(entry.bookId);
		}
	}

	/** Whether the latest update of the book (its check time) was seen. */
	public static boolean isClicked(String bookId) {
		BookShelfEntry entry = findEntry(bookId);
		return entry != null && prefs().getLong(KEY_CLICKED + bookId, -1) == entry.time;
	}

	/** The reader saw the book's latest update; a later update shows again. */
	public static void setClicked(String bookId) {
		BookShelfEntry entry = findEntry(bookId);
		if (entry != null) {
			prefs().edit().putLong(KEY_CLICKED + bookId, entry.time).apply();
		}
	}

	/** Puts the book in the update store unless it is there (its update state stays). */
	private static boolean keep(BookShelfEntry entry) {
		ReadSettingsDb db = DbManager.getReadSettingsDb();
		if (db == null) {
			return false;
		}
		Cursor cursor = db.queryBooks("'" + entry.bookId + "'");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} finally {
			db.closeCursor(cursor);
		}
		return db.saveEntry(entry);
	}
}
