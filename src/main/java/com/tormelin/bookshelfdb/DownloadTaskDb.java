package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.changdulib.Logger;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * The download service's tasks (DownloadTask, one row per type and pack name) and the chapter
 * downloads of online books (BookTask: path, url, book id, name, chapter index, status). A book
 * task row with a url and book id but no path is the reader's record of that online book (status
 * 1 once it has been read with the purchase hint off). The split records of a text book are the
 * chapters that SmartSplitChapter has identified and keeps.
 */
public class DownloadTaskDb {
	private static final String DB_NAME = "DownloadTaskDB";
	private static final String TABLE_TASK = "DownloadTask";
	private static final String TABLE_BOOK = "BookTask";

	/** Status of a task, as the screens read it: downloading, paused, done, waiting for its turn, failed. */
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_WAITING = 3;
	public static final int STATUS_ERROR = 5;
	/** Record type and split state of a text book whose chapters have been identified. */
	public static final int TYPE_SPLIT = 2;

	private SQLiteDatabase db;

	public DownloadTaskDb() {
		try {
			db = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK
					+ " (Type INTEGER, PackName VARCHAR, Name VARCHAR, Url VARCHAR, FilePath VARCHAR,"
					+ " FileName VARCHAR, Status INTEGER, FileSize INTEGER, Md5 VARCHAR, RetryCount INTEGER,"
					+ " IconUrl VARCHAR, InstallAction VARCHAR, Extra VARCHAR, OpenMode INTEGER,"
					+ " SaveMode INTEGER, Flags INTEGER, PRIMARY KEY (Type, PackName));");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BOOK
					+ " (Path VARCHAR, Url VARCHAR, BookId VARCHAR, BookName VARCHAR, ChapterIndex INTEGER,"
					+ " Status INTEGER DEFAULT 0);");
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Adds the task or replaces the row of the same type and pack name. */
	public boolean update(DownloadData data) {
		if (db == null || data == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Type", data.getType());
		values.put("PackName", data.getPackName());
		values.put("Name", data.getName());
		values.put("Url", data.getVoiceName());
		values.put("FilePath", data.getFilePath());
		values.put("FileName", data.getFileName());
		values.put("Status", data.getStatus());
		values.put("FileSize", data.getFileSize());
		values.put("Md5", data.getMd5());
		values.put("RetryCount", data.getRetryCount());
		values.put("IconUrl", data.getIconUrl());
		values.put("InstallAction", data.getInstallAction());
		values.put("Extra", data.getExtra());
		values.put("OpenMode", data.getOpenMode());
		values.put("SaveMode", data.getSaveMode());
		values.put("Flags", data.getFlags());
		try {
			return db.insertWithOnConflict(TABLE_TASK, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	public ArrayList<DownloadData> getAll() {
		return queryTasks(null, null);
	}

	/** Null when no task of that type and pack name is stored. */
	public DownloadData getDownloadData(int type, String packName) {
		ArrayList<DownloadData> list = queryTasks("Type = ? AND PackName = ?",
				new String[] { String.valueOf(type), packName });
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean deleteDownloadData(int type, String packName) {
		if (db == null) {
			return false;
		}
		try {
			return db.delete(TABLE_TASK, "Type = ? AND PackName = ?",
					new String[] { String.valueOf(type), packName }) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** True while a stored task is downloading or waiting. */
	public boolean hasRunningTask() {
		for (DownloadData data : getAll()) {
			if (data.getStatus() == STATUS_RUNNING || data.getStatus() == STATUS_WAITING) {
				return true;
			}
		}
		return false;
	}

	/** Points tasks and book tasks saved under oldPath at newPath. */
	public void updateTaskPath(String oldPath, String newPath) {
		if (db == null) {
			return;
		}
		try {
			ContentValues task = new ContentValues();
			task.put("FilePath", newPath);
			db.update(TABLE_TASK, task, "FilePath = ?", new String[] { oldPath });
			ContentValues book = new ContentValues();
			book.put("Path", newPath);
			db.update(TABLE_BOOK, book, "Path = ?", new String[] { oldPath });
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private ArrayList<DownloadData> queryTasks(String where, String[] args) {
		ArrayList<DownloadData> list = new ArrayList<DownloadData>();
		if (db == null) {
			return list;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_TASK, null, where, args, null, null, null);
			while (cursor.moveToNext()) {
				DownloadData data = new DownloadData();
				data.setType(cursor.getInt(cursor.getColumnIndex("Type")));
				data.setPackName(cursor.getString(cursor.getColumnIndex("PackName")));
				data.setName(cursor.getString(cursor.getColumnIndex("Name")));
				data.setVoiceName(cursor.getString(cursor.getColumnIndex("Url")));
				data.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
				data.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
				data.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
				data.setFileSize(cursor.getInt(cursor.getColumnIndex("FileSize")));
				data.setMd5(cursor.getString(cursor.getColumnIndex("Md5")));
				data.setRetryCount(cursor.getInt(cursor.getColumnIndex("RetryCount")));
				data.setIconUrl(cursor.getString(cursor.getColumnIndex("IconUrl")));
				data.setInstallAction(cursor.getString(cursor.getColumnIndex("InstallAction")));
				data.setExtra(cursor.getString(cursor.getColumnIndex("Extra")));
				data.setOpenMode(cursor.getInt(cursor.getColumnIndex("OpenMode")));
				data.setSaveMode(cursor.getInt(cursor.getColumnIndex("SaveMode")));
				data.setFlags(cursor.getInt(cursor.getColumnIndex("Flags")));
				list.add(data);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** Saves the chapter the online book at path was downloading. */
	public long insert(String path, String url, String bookId, String bookName, int chapterIndex) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("Path", path);
		values.put("Url", url);
		values.put("BookId", bookId);
		values.put("BookName", bookName);
		values.put("ChapterIndex", chapterIndex);
		try {
			return db.insert(TABLE_BOOK, null, values);
		} catch (Exception e) {
			Logger.e(e);
			return -1;
		}
	}

	/**
	 * The book task rows of path (and url, when given), columns Path, Url, BookId, BookName,
	 * ChapterIndex, Status in that order; null without a database. The caller closes it.
	 */
	public Cursor query(String path, String url) {
		if (db == null) {
			return null;
		}
		if (url == null) {
			return db.rawQuery("SELECT Path, Url, BookId, BookName, ChapterIndex, Status FROM " + TABLE_BOOK
					+ " WHERE Path = ?", new String[] { path });
		}
		return db.rawQuery("SELECT Path, Url, BookId, BookName, ChapterIndex, Status FROM " + TABLE_BOOK
				+ " WHERE Path = ? AND Url = ?", new String[] { path, url });
	}

	public Cursor queryDownloadTask(String path, String url) {
		return query(path, url);
	}

	public int delete(String path, String url) {
		if (db == null) {
			return 0;
		}
		try {
			if (url == null) {
				return db.delete(TABLE_BOOK, "Path = ?", new String[] { path });
			}
			return db.delete(TABLE_BOOK, "Path = ? AND Url = ?", new String[] { path, url });
		} catch (Exception e) {
			Logger.e(e);
			return 0;
		}
	}

	/** Marks the book tasks of url and bookId as bought; gives the number of rows changed. */
	public int updateStatus(String url, String bookId) {
		return updateRecord(url, bookId, 1);
	}

	/** Sets the status of the records of url and bookId; gives the number of rows changed. */
	public int updateRecord(String url, String bookId, int status) {
		if (db == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("Status", status);
		try {
			return db.update(TABLE_BOOK, values, "Url = ? AND BookId = ?", new String[] { url, bookId });
		} catch (Exception e) {
			Logger.e(e);
			return 0;
		}
	}

	/** Saves a record of the online book at url with the given status. */
	public long insertRecord(String url, String bookId, int status) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("Url", url);
		values.put("BookId", bookId);
		values.put("Status", status);
		try {
			return db.insert(TABLE_BOOK, null, values);
		} catch (Exception e) {
			Logger.e(e);
			return -1;
		}
	}

	/** The status of the first record of url and bookId, -1 when there is none. */
	public int queryStatus(String url, String bookId) {
		if (db == null || url == null || bookId == null) {
			return -1;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT Status FROM " + TABLE_BOOK + " WHERE Url = ? AND BookId = ? LIMIT 1",
					new String[] { url, bookId });
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} catch (Exception e) {
			Logger.e(e);
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** TYPE_SPLIT when the chapters of the book (the entry chapterName of an archive) are identified, else 0. */
	public int getSplitState(String path, String chapterName) {
		return queryRecords(path, chapterName).getCount() > 0 ? TYPE_SPLIT : 0;
	}

	public int getRecordType(String path, String chapterName) {
		return getSplitState(path, chapterName);
	}

	/** The identified chapters of the book in order, columns 0 byte offset, 1 title. The caller closes it. */
	public Cursor queryRecords(String path, String chapterName) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "Offset", "Title" });
		List<String> titles = new ArrayList<String>();
		List<Long> offsets = new ArrayList<Long>();
		if (path != null && SmartSplitChapter.readChapters(ApplicationInit.appContext, path, chapterName, titles, offsets)) {
			for (int i = 0; i < titles.size(); i++) {
				cursor.addRow(new Object[] { offsets.get(i), titles.get(i) });
			}
		}
		return cursor;
	}

	/**
	 * The bookmarks of the local book at path by location (BookmarkDao's table), columns 0 path,
	 * 1 text, 2 location, 3 create time, 4 chapter name, 5 read percent.
	 */
	public Cursor queryByPath(String path) {
		return DbManager.getOfflineDb().queryLocations(path);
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
