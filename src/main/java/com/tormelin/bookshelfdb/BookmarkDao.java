package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;

/**
 * The bookmarks of local and online books. The column order is the one that FavoriteBaseActivity
 * reads: 0 key (the book path as StoragePaths stores it), 1 path, 2 create time, 3 status,
 * 4 location, 5 read percent, 6 sect offset, 7 title, 8 chapter index, 9 offset, 10 url (the
 * source key; "db_web_book_..." for web books), 11 book id, 12 chapter name, 13 actual offset,
 * then type, kind and the selection of a chapter record.
 */
public class BookmarkDao {
	private static final String DB_NAME = "BookmarkDB";
	private static final String TABLE = "Bookmark";
	private static final String COLUMNS = "Key, Path, CreateTime, Status, Location, Percent, SectOffset, Title,"
			+ " ChapterIndex, Offset, Url, BookId, ChapterName, ActualOffset";
	private static final String WEB_PREFIX = "db_web_book_";

	private SQLiteDatabase db;

	public BookmarkDao() {
		try {
			db = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (Key VARCHAR, Path VARCHAR, CreateTime INTEGER, Status INTEGER DEFAULT 0, Location INTEGER,"
					+ " Percent INTEGER, SectOffset INTEGER, Title VARCHAR, ChapterIndex INTEGER, Offset INTEGER,"
					+ " Url VARCHAR, BookId VARCHAR, ChapterName VARCHAR, ActualOffset INTEGER, Type INTEGER,"
					+ " Kind INTEGER, SelectionStart INTEGER, SelectionEnd INTEGER, ParagraphIndex INTEGER,"
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT);");
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private static String toKey(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String key = StoragePaths.toStoragePath(path);
		return key == null ? path : key;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private boolean exists(String where, String[] args) {
		if (db == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT _id FROM " + TABLE + " WHERE " + where + " LIMIT 1", args);
			return cursor.moveToFirst();
		} catch (Exception e) {
			Logger.e(e);
			return false;
		} finally {
			closeCursor(cursor);
		}
	}

	private Cursor query(String where, String[] args) {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where + " ORDER BY CreateTime", args);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** Saves a bookmark as a new row. */
	public boolean insert(Bookmark bookmark) {
		if (db == null || bookmark == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Key", toKey(bookmark.getFilePath()));
		values.put("Path", nonNull(bookmark.getFilePath()));
		values.put("CreateTime", bookmark.getTimestamp() > 0 ? bookmark.getTimestamp() : System.currentTimeMillis());
		values.put("Status", bookmark.getState());
		values.put("Location", bookmark.getLocation());
		values.put("Percent", bookmark.getPercent());
		values.put("SectOffset", bookmark.getSectOffset());
		values.put("Title", nonNull(bookmark.getSummary()));
		values.put("ChapterIndex", bookmark.getChapterIndex());
		values.put("Offset", bookmark.getOffset());
		values.put("Url", nonNull(bookmark.getUrl()));
		values.put("BookId", nonNull(bookmark.getBookId()));
		values.put("ChapterName", nonNull(bookmark.getChapterName()));
		values.put("ActualOffset", bookmark.getActualOffset());
		values.put("Type", bookmark.getType());
		values.put("Kind", bookmark.getKind());
		try {
			return db.insert(TABLE, null, values) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	public boolean addBookmark(Bookmark bookmark) {
		return insert(bookmark);
	}

	public boolean hasBookmark(String bookId, int chapterIndex) {
		return exists("BookId = ? AND ChapterIndex = ?", new String[] { nonNull(bookId), String.valueOf(chapterIndex) });
	}

	public boolean hasBookmark(String bookId, long location, int type) {
		return exists("BookId = ? AND Location = ? AND Type = ?",
				new String[] { nonNull(bookId), String.valueOf(location), String.valueOf(type) });
	}

	/** A web book's bookmark at the same place. */
	public boolean hasBookmark(String bookId, int offset, String content, long location, long time, int type) {
		return exists("BookId = ? AND Location = ? AND ActualOffset = ? AND Type = ?", new String[] { nonNull(bookId),
				String.valueOf(location), String.valueOf(offset), String.valueOf(type) });
	}

	/** A local book's bookmark at the same place. */
	public boolean hasBookmarkByPath(String path, String content, int offset, int chapterIndex, long location, long time,
			int type) {
		return exists("Key = ? AND Location = ? AND ChapterIndex = ? AND ActualOffset = ? AND Type = ?",
				new String[] { toKey(path), String.valueOf(location), String.valueOf(chapterIndex), String.valueOf(offset),
						String.valueOf(type) });
	}

	/** Deletes the bookmark with row id bmId, or when that is not positive, the one of the book at pos. */
	public boolean deleteBookmark(String bookId, String path, int bmId, String mark, long pos, int imgIndex, int type) {
		if (db == null) {
			return false;
		}
		try {
			if (bmId > 0) {
				return db.delete(TABLE, "_id = ?", new String[] { String.valueOf(bmId) }) > 0;
			}
			if (!TextUtils.isEmpty(path)) {
				return db.delete(TABLE, "Key = ? AND Location = ? AND Offset = ? AND Type = ?", new String[] { toKey(path),
						String.valueOf(pos), String.valueOf(imgIndex), String.valueOf(type) }) > 0;
			}
			return db.delete(TABLE, "BookId = ? AND Location = ? AND Offset = ? AND Type = ?", new String[] { nonNull(bookId),
					String.valueOf(pos), String.valueOf(imgIndex), String.valueOf(type) }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	private static String recordWhere(String path, String bookId) {
		return TextUtils.isEmpty(bookId) ? "Key = ? AND ChapterIndex = ? AND ChapterName = ?"
				: "BookId = ? AND ChapterIndex = ? AND ChapterName = ?";
	}

	/** The bookmark rows of the chapter at the given place (the reader's bookmark icon). */
	public Cursor queryBookmark(String path, String bookId, String url, int chapterIndex, String chapterName, long location,
			int sectOffset, long selectionStart, long selectionEnd, int offset, int paragraphIndex) {
		return query(recordWhere(path, bookId) + " AND Location = ? AND SectOffset = ?", new String[] {
				TextUtils.isEmpty(bookId) ? toKey(path) : bookId, String.valueOf(chapterIndex), nonNull(chapterName),
				String.valueOf(location), String.valueOf(sectOffset) });
	}

	/** Moves the bookmark of a chapter to the given place; false when the chapter has none. */
	public boolean updateBookmark(String path, String bookId, String url, int chapterIndex, String chapterName, long location,
			int sectOffset, long selectionStart, long selectionEnd, int offset, int paragraphIndex) {
		if (db == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Location", location);
		values.put("SectOffset", sectOffset);
		values.put("SelectionStart", selectionStart);
		values.put("SelectionEnd", selectionEnd);
		values.put("ActualOffset", offset);
		values.put("ParagraphIndex", paragraphIndex);
		values.put("CreateTime", System.currentTimeMillis());
		try {
			return db.update(TABLE, values, recordWhere(path, bookId), new String[] {
					TextUtils.isEmpty(bookId) ? toKey(path) : bookId, String.valueOf(chapterIndex), nonNull(chapterName) }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/**
	 * One row for each local book with bookmarks, its newest bookmark: 0 key, 1 type, 2 location,
	 * 3 title, 4 chapter name, 5 book id, 6 chapter index.
	 */
	public Cursor queryAllBookmarks() {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery("SELECT Key, Type, Location, Title, ChapterName, BookId, ChapterIndex, MAX(CreateTime) FROM "
					+ TABLE + " WHERE Url IS NULL OR Url NOT LIKE ? GROUP BY Key ORDER BY CreateTime",
					new String[] { WEB_PREFIX + "%" });
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** As queryAllBookmarks for the web books, one row per url, with 7 the url. */
	public Cursor queryAllWebBooks() {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery("SELECT Key, Type, Location, Title, ChapterName, BookId, ChapterIndex, Url, MAX(CreateTime) FROM "
					+ TABLE + " WHERE Url LIKE ? GROUP BY Url ORDER BY CreateTime", new String[] { WEB_PREFIX + "%" });
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** The bookmarks of a local book. */
	public Cursor queryByPath(String path) {
		return query("Key = ? AND (Url IS NULL OR Url NOT LIKE ?)", new String[] { toKey(path), WEB_PREFIX + "%" });
	}

	/** The bookmarks of a local book by location: path, title, location, create time, chapter name, percent. */
	public Cursor queryLocations(String path) {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery("SELECT Path, Title, Location, CreateTime, ChapterName, Percent FROM " + TABLE
					+ " WHERE Key = ? AND (Url IS NULL OR Url NOT LIKE ?) ORDER BY Location",
					new String[] { toKey(path), WEB_PREFIX + "%" });
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** The bookmarks of a web book, by its url. */
	public Cursor queryByWebKey(String webKey) {
		// local bookmarks are stored with an empty Url: an empty key matches none of them
		return TextUtils.isEmpty(webKey) ? null : query("Url = ?", new String[] { webKey });
	}

	public Cursor queryByKey(String key) {
		return query("Key = ?", new String[] { toKey(key) });
	}

	/** The bookmarks whose path, chapter name and title contain the given texts (empty ones match all). */
	public Cursor queryFiltered(String path, String chapterName, String text) {
		return query("Path LIKE ? AND IFNULL(ChapterName, '') LIKE ? AND IFNULL(Title, '') LIKE ?",
				new String[] { "%" + nonNull(path) + "%", "%" + nonNull(chapterName) + "%", "%" + nonNull(text) + "%" });
	}

	public boolean deleteByPath(String path) {
		if (db == null || TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			return db.delete(TABLE, "Key = ? OR Path = ?", new String[] { toKey(path), path }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Deletes one bookmark row: the one of its book at its place, made at its time. */
	public boolean delete(Bookmark bookmark) {
		if (db == null || bookmark == null) {
			return false;
		}
		try {
			return db.delete(TABLE, "Key = ? AND Location = ? AND CreateTime = ?", new String[] {
					toKey(bookmark.getKey()), String.valueOf(bookmark.getLocation()), String.valueOf(bookmark.getTime()) }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Deletes the bookmarks of a web book by its key (db_web_book_ name _ site). */
	public boolean deleteByUrl(String url) {
		if (db == null || TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			return db.delete(TABLE, "Url = ?", new String[] { url }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** Deletes the bookmarks of a book by path or by book id (either may be null). */
	public boolean deleteItem(String path, String bookId) {
		boolean deleted = deleteByPath(path);
		if (db != null && !TextUtils.isEmpty(bookId)) {
			try {
				deleted |= db.delete(TABLE, "BookId = ?", new String[] { bookId }) > 0;
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return deleted;
	}

	/** A renamed book keeps its bookmarks. */
	public void updateBookPath(String oldPath, String newPath) {
		if (db == null || TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("Key", toKey(newPath));
		values.put("Path", newPath);
		try {
			db.update(TABLE, values, "Key = ? OR Path = ?", new String[] { toKey(oldPath), oldPath });
		} catch (Exception e) {
			Logger.e(e);
		}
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
