package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.changdulib.Logger;

import java.util.ArrayList;

/**
 * The update state of the online books on the shelf, one row per book id. Columns: 0 path,
 * 1 book id, 2 book name, 3 file type, 4 check time, 5 href, 6 full flag, 7 chapter count,
 * 8 new chapters since the book was last opened, 9 last chapter name, 10 site id, then the read
 * position of a web book.
 */
public class ReadSettingsDb {
	private static final String DB_NAME = "ReadSettingsDB";
	private static final String TABLE = "BookUpdate";

	private SQLiteDatabase db;

	public ReadSettingsDb() {
		try {
			db = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (Path VARCHAR, BookId VARCHAR PRIMARY KEY, BookName VARCHAR, FileType INTEGER, Time INTEGER,"
					+ " Href VARCHAR, FullFlag INTEGER, ChapterNum INTEGER, NewChapters INTEGER DEFAULT 0,"
					+ " LastChapterName VARCHAR, SiteId VARCHAR, ReadChapter INTEGER DEFAULT 0,"
					+ " ReadOffset INTEGER DEFAULT 0);");
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private Cursor query(String sql, String[] args) {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery(sql, args);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** The rows of the given books; ids is a list such as "'12','34'". */
	public Cursor queryBooks(String ids) {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder marks = new StringBuilder();
		if (ids != null) {
			for (String id : ids.split(",")) {
				String value = id.trim().replace("'", "");
				if (value.length() > 0) {
					marks.append(marks.length() == 0 ? "?" : ",?");
					args.add(value);
				}
			}
		}
		if (args.isEmpty()) {
			return null;
		}
		return query("SELECT * FROM " + TABLE + " WHERE BookId IN (" + marks + ")", args.toArray(new String[args.size()]));
	}

	/** The books with new chapters, all columns (8 is the count of new chapters). */
	public Cursor queryUpdateCounts() {
		return query("SELECT * FROM " + TABLE + " WHERE NewChapters > 0", null);
	}

	/** The books with new chapters: 0 book id ... 5 the count of new chapters. */
	public Cursor queryNewChapters() {
		return query("SELECT BookId, BookName, FileType, Time, Href, NewChapters FROM " + TABLE + " WHERE NewChapters > 0", null);
	}

	/** Saves the update state of a book. */
	public boolean saveEntry(BookShelfEntry entry) {
		if (db == null || entry == null || TextUtils.isEmpty(entry.bookId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Path", entry.path);
		values.put("BookId", entry.bookId);
		values.put("BookName", entry.bookName);
		values.put("FileType", entry.fileType);
		values.put("Time", entry.time);
		values.put("Href", entry.href);
		values.put("FullFlag", entry.fullFlag ? 1 : 0);
		values.put("ChapterNum", entry.chapterNum);
		values.put("NewChapters", entry.newChapterCount);
		values.put("LastChapterName", entry.lastChapterName);
		try {
			if (db.update(TABLE, values, "BookId = ?", new String[] { entry.bookId }) > 0) {
				return true;
			}
			return db.insert(TABLE, null, values) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Records a web book saved at path. */
	public boolean insertWebBook(String path, String siteId, String bookId, String bookName) {
		if (db == null || TextUtils.isEmpty(bookId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Path", path);
		values.put("SiteId", siteId);
		values.put("BookId", bookId);
		values.put("BookName", bookName);
		try {
			return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Keeps the read position of a web book. */
	public boolean updateReadPosition(String siteId, String bookId, int chapter, int offset) {
		if (db == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("ReadChapter", chapter);
		values.put("ReadOffset", offset);
		try {
			return db.update(TABLE, values, "BookId = ? AND IFNULL(SiteId, '') = ?",
					new String[] { bookId == null ? "" : bookId, siteId == null ? "" : siteId }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** The book was opened: its new chapters are no longer new. True when it had some. */
	public boolean clearUpdate(String bookId) {
		if (db == null || TextUtils.isEmpty(bookId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("NewChapters", 0);
		try {
			return db.update(TABLE, values, "BookId = ? AND NewChapters > 0", new String[] { bookId }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Forgets a book that is read without being on the shelf. */
	public boolean delete(String bookId) {
		if (db == null || TextUtils.isEmpty(bookId)) {
			return false;
		}
		try {
			return db.delete(TABLE, "BookId = ?", new String[] { bookId }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	public boolean syncBook(String bookId) {
		return delete(bookId);
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
}
