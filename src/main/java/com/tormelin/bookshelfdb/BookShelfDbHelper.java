/*
 * Stores bookshelf items as rows of one SQLite table through Android's SQLiteOpenHelper, with the
 * absolute path serving as the practical row key. Writes turn a BookShelfItem into ContentValues
 * with toContentValues. Most of them first update the rows that match a path or book id, and
 * insert a full row stamped with the current read time only when nothing changed. Reads run a
 * query, walk the cursor and rebuild items with readItemFromCursor, which depends on the cursor's
 * column order matching the COL_ indexes. Soft deletion uses del_flag, where 0 means visible and 1
 * means hidden, and most "visible" queries filter on del_flag = 0. Errors are logged and
 * swallowed, so callers get null, false or an unchanged table instead of an exception, and path
 * lookups also fill BookShelfItemHelper's shared path-to-bookId map.
 */
package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.realvoice.RealVoiceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Every instance opens the same file DB_NAME through the application-wide context. Only some
 * methods are synchronized on the instance, so only those calls serialize with each other.
 */
public class BookShelfDbHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "book_shelf_items";
	public static final String DB_NAME = "book_shelf_item.db";
	/**
	 * Raising this value makes the next open call onUpgrade with the stored old version. Each
	 * migration step there is gated on its own oldVersion range, so a new step needs its own range
	 * check.
	 */
	private static final int DB_VERSION = 8;

	/**
	 * Queries that pass COLUMNS as the projection get columns in COLUMNS order, but findTargetItem
	 * uses "select *", which returns them in table order. The column order here, COLUMNS and the
	 * COL_ indexes must therefore stay aligned. absolute_path has no unique constraint, so keeping
	 * one row per path depends on the callers' update-then-insert logic.
	 */
	private static final String CREATE_TABLE_SQL = "create table if not exists book_shelf_items (_id integer primary key autoincrement, absolute_path text, file_md5 text, create_time long, flag int, book_id text, book_cover text, book_class text, file_type int, read_time long, book_author text, img_url text, introduction text, file_name text, read_url text, res_type int, update_time long, chapter_num int, cover_type int, cover_index int, del_flag int,custom_cover text,support_des text)";

	/**
	 * Positions inside COLUMNS, which readItemFromCursor also uses as cursor column indexes; each
	 * value must equal the index of its name in COLUMNS.
	 */
	private static final int COL_ID = 0;
	private static final int COL_ABSOLUTE_PATH = 1;
	private static final int COL_FILE_MD5 = 2;
	private static final int COL_CREATE_TIME = 3;
	private static final int COL_FLAG = 4;
	private static final int COL_BOOK_ID = 5;
	private static final int COL_BOOK_COVER = 6;
	private static final int COL_BOOK_CLASS = 7;
	private static final int COL_FILE_TYPE = 8;
	private static final int COL_READ_TIME = 9;
	private static final int COL_BOOK_AUTHOR = 10;
	private static final int COL_IMG_URL = 11;
	private static final int COL_INTRODUCTION = 12;
	private static final int COL_FILE_NAME = 13;
	private static final int COL_READ_URL = 14;
	private static final int COL_RES_TYPE = 15;
	private static final int COL_UPDATE_TIME = 16;
	private static final int COL_CHAPTER_NUM = 17;
	private static final int COL_COVER_TYPE = 18;
	private static final int COL_COVER_INDEX = 19;
	private static final int COL_DEL_FLAG = 20;
	private static final int COL_CUSTOM_COVER = 21;
	private static final int COL_SUPPORT_DES=22;

	/**
	 * This is the projection used by most queries. Entry i must name the column whose COL_
	 * constant is i, or every read would put values into the wrong fields.
	 */
	private static final String[] COLUMNS = { //
	"_id", // 0
			"absolute_path", // 1
			"file_md5", // 2
			"create_time", // 3
			"flag",  // 4
			"book_id", // 5
			"book_cover", // 6
			"book_class", // 7
			"file_type", // 8
			"read_time", // 9
			"book_author", // 10
			"img_url", // 11
			"introduction", // 12
			"file_name", // 13
			"read_url", // 14
			"res_type", // 15
			"update_time", // 16
			"chapter_num", // 17
			"cover_type", // 18
			"cover_index", // 19
			"del_flag", // 20
			"custom_cover",// 21
			"support_des"//22
			};

	/**
	 * ApplicationInit.appContext must already be set when this runs. No cursor factory is passed,
	 * and the database file is only opened on the first getWritableDatabase or getReadableDatabase
	 * call.
	 */
	public BookShelfDbHelper() {
		super(ApplicationInit.appContext, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file has no table yet. Cached shelf files are deleted before the
	 * table is created, and an exception is logged rather than rethrown, so the open still
	 * completes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			clearCacheFiles();
			db.execSQL(CREATE_TABLE_SQL);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * 删除书架目录下符合过滤条件的文件
	 */
	public void clearCacheFiles() {
		// Lists the shelf directory with a ShelfFileFilter built around this helper and deletes
		// every file the filter accepts, ignoring each delete result. listFiles returns null for
		// an I/O error or a non-directory, and that case is turned into an empty loop.
		File files = new File(BookShelfPaths.getShelfDir().getAbsolutePath());
		if (files.exists()) {
			File[] fs = files.listFiles(new ShelfFileFilter(this));
			for (File filename : fs == null ? new File[0] : fs) {
				filename.delete();
			}
		}
	}

	/**
	 * The steps are separate ifs, so one call can apply several of them. From version 3 it adds
	 * custom_cover, adds support_des and clears the cache. From version 5 it only adds support_des
	 * and clears the cache. From version 2 it drops and recreates the table, skips both alter
	 * steps and clears the cache. An exception is only logged, and the helper still records the
	 * new version, so a failed step is not retried on the next open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Stored rows from versions below 3 are lost. The recreated table already contains
			// custom_cover and support_des, which is why both alter steps require oldVersion >= 3.
			if (oldVersion < 3) {
				db.execSQL("drop table if exists " + TABLE_NAME);
				db.execSQL(CREATE_TABLE_SQL);
			}
			if (oldVersion >= 3 && oldVersion < 4) {
				db.execSQL("alter table " + TABLE_NAME
						+ " add custom_cover VARCHAR");
			}
			if (oldVersion >= 3 && oldVersion < 7) {
				db.execSQL("alter table " + TABLE_NAME
						+ " add support_des VARCHAR");
			}
			// Any upgrade from below 8 ends by deleting the filtered shelf files, whichever
			// earlier steps ran.
			if (oldVersion < 8) {
				clearCacheFiles();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Adds synchronized on this helper to the base open call, so opening the database serializes
	 * with the other synchronized methods. The base class caches the open database, so repeated
	 * calls return the same connection.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Works on a database the caller supplies and silently does nothing when it is null, closed or
	 * read-only. It is not synchronized and does not reset the item's default flag, unlike
	 * upsertItem. It catches every exception, although it declares throws.
	 */
	public void upsertItemIn(SQLiteDatabase database, BookShelfItem item)
			throws Exception {
		try {
			if (item != null && database != null && database.isOpen()
					&& !database.isReadOnly()) {

				final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";
				final String[] WHERE_ARGS = { item.absolutePath };

				ContentValues values = toContentValues(item);

				// Overwrites every row with the item's path with all of the item's fields,
				// including its current readTime. Only when no row matched is the read time
				// stamped to now and a new row inserted.
				int cnt = database.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				if (cnt <= 0) {
					// The new read time is written onto the item as well as into values, so the
					// caller's object shows the stored insert time.
					updateReadTime(item);
					values.put(COLUMNS[COL_READ_TIME], item.readTime);
					database.insert(TABLE_NAME, null, values);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * 更新阅读时间
	 * 
	 * @param item
	 */
	private void updateReadTime(BookShelfItem item) {
		// Changes the item in place to wall-clock milliseconds; callers then copy the value into
		// their ContentValues themselves.
		item.readTime = System.currentTimeMillis();
	}

	/**
	 * Returns true only when a row was inserted. Existence is checked with findByPath, which
	 * queries this helper's own database rather than the one passed in, and which may also record
	 * the item's bookId in the shared map.
	 */
	public boolean insertIfAbsent(SQLiteDatabase database, BookShelfItem item)
			throws Exception {
		boolean b = false;
		if (item != null && database != null) {
			try {
				if (database.isOpen() && !database.isReadOnly()) {
					// The flag is reset before the values are built, so the stored flag is the
					// reset one.
					BookShelfItemHelper.resetDefaultFlag(item);
					ContentValues values = toContentValues(item);
					if (findByPath(item.absolutePath) == null) {
						updateReadTime(item);
						values.put(COLUMNS[COL_READ_TIME], item.readTime);
						database.insert(TABLE_NAME, null, values);
						b = true;
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		return b;
	}

	/**
	 * Passes false, so the del_flag of existing rows is left untouched and only book_id changes.
	 */
	public void updateBookIdOrInsert(SQLiteDatabase database, BookShelfItem item)
			throws Exception {
		updateBookIdOrInsertWithDelFlag(database, item, false);
	}

	/**
	 * For existing rows with the item's path, only book_id changes, plus del_flag when
	 * updateDelFlag is true; every other stored column keeps its value. A full row is built from
	 * the item only when no row matched.
	 */
	public void updateBookIdOrInsertWithDelFlag(SQLiteDatabase database, BookShelfItem item, boolean updateDelFlag)
			throws Exception {
		BookShelfItemHelper.resetDefaultFlag(item);
		if (item != null && database != null) {
			try {
				if (database.isOpen() && !database.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";
					final String[] WHERE_ARGS = { item.absolutePath };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_BOOK_ID], item.bookId);
					if(updateDelFlag){
						values.put(COLUMNS[COL_DEL_FLAG], item.delFlag);	
					}

					int cnt = database.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
					if (cnt <= 0) {

						// The partial values are replaced by the full item so that the inserted
						// row has every column, not just book_id and del_flag.
						values = toContentValues(item);
						updateReadTime(item);
						values.put(COLUMNS[COL_READ_TIME], item.readTime);
						database.insert(TABLE_NAME, null, values);
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Maps every column except _id, which the table assigns itself, and file_md5, so this mapping
	 * never writes file_md5. The flag is stored as its enum ordinal and read back with
	 * ItemFlag.toFlag, so item.flag must be non-null, and reordering the enum changes the meaning
	 * of rows already stored. It returns null only for a null item.
	 */
	private ContentValues toContentValues(BookShelfItem item) {
		ContentValues values = null;
		if (item != null) {
			values = new ContentValues();
			values.put(COLUMNS[COL_ABSOLUTE_PATH], item.absolutePath);
			values.put(COLUMNS[COL_CREATE_TIME], item.createTime);
			values.put(COLUMNS[COL_FLAG], item.flag.ordinal());
			values.put(COLUMNS[COL_BOOK_ID], item.bookId);
			values.put(COLUMNS[COL_BOOK_COVER], item.bookCover);
			values.put(COLUMNS[COL_BOOK_CLASS], item.bookClass);
			values.put(COLUMNS[COL_FILE_TYPE], item.fileType);
			values.put(COLUMNS[COL_READ_TIME], item.readTime);
			values.put(COLUMNS[COL_BOOK_AUTHOR], item.bookAuthor);
			values.put(COLUMNS[COL_IMG_URL], item.imgUrl);
			values.put(COLUMNS[COL_INTRODUCTION], item.introduction);
			values.put(COLUMNS[COL_FILE_NAME], item.fileName);
			values.put(COLUMNS[COL_READ_URL], item.readUrl);
			values.put(COLUMNS[COL_RES_TYPE], item.resType);
			values.put(COLUMNS[COL_UPDATE_TIME], item.updateTime);
			values.put(COLUMNS[COL_CHAPTER_NUM], item.chapterNum);
			values.put(COLUMNS[COL_COVER_TYPE], item.coverType);
			values.put(COLUMNS[COL_COVER_INDEX], item.coverIndex);
			values.put(COLUMNS[COL_DEL_FLAG], item.delFlag);
			values.put(COLUMNS[COL_CUSTOM_COVER], item.customCover);
			values.put(COLUMNS[COL_SUPPORT_DES], item.supportDes);
		}
		return values;
	}

	/**
	 * 根据路径查找内容
	 * @param absolutePath
	 * @param sqLiteDatabase
	 * @return
	 */
	public synchronized BookShelfItem findByPathIn(String absolutePath, SQLiteDatabase sqLiteDatabase) {
		// Uses the caller's database. It returns the first row matching the path, or null for an
		// empty path, a null or closed database, no match or an error. A found item with a
		// non-empty bookId is recorded in BookShelfItemHelper's path-to-bookId map, so this lookup
		// has a side effect.
		BookShelfItem target = null;
		if (!TextUtils.isEmpty(absolutePath)) {
			Cursor cursor = null;
			try {
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, COLUMNS[COL_ABSOLUTE_PATH] + "=?", 
							new String[] {absolutePath},
							null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						target = readItemFromCursor(cursor);
					}
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		if (null != target && !TextUtils.isEmpty(target.bookId)) {
			BookShelfItemHelper.getBookIdMap().put(target.absolutePath, target.bookId);
		}
		return target;
	}

	/**
	 * 根据路径查找内容
	 * @param absolutePath
	 * @return
	 */
	public synchronized BookShelfItem findByPath(String absolutePath) {
		// Behaves like findByPathIn but opens this helper's database through the base class call.
		// The method already holds the instance lock, so the synchronized override is not needed
		// here.
		BookShelfItem target = null;
		if (!TextUtils.isEmpty(absolutePath)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, COLUMNS[COL_ABSOLUTE_PATH] + "=?", 
							new String[] {absolutePath},
							null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						target = readItemFromCursor(cursor);
					}
				}
			} catch(Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		if (null != target && !TextUtils.isEmpty(target.bookId)) {
			BookShelfItemHelper.getBookIdMap().put(target.absolutePath, target.bookId);
		}
		return target;
	}

	public synchronized ArrayList<BookShelfItem> queryByBookId(String bookId) {
		// Includes soft-deleted rows and returns rows in the table's natural order, since there is
		// no ORDER BY. It returns null, not an empty list, for an empty bookId, no match or an
		// error.
		ArrayList<BookShelfItem> items = null;
		if (!TextUtils.isEmpty(bookId)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, COLUMNS[COL_BOOK_ID] + "=?", 
							new String[] {bookId},
							null, null, null);
					if (cursor != null) {
						int cnt = cursor.getCount();
						if (cnt > 0) {
							items = new ArrayList<BookShelfItem>(cnt);
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								items.add(readItemFromCursor(cursor));
								cursor.moveToNext();
							}
						}
					}
				}
			} catch(Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return items;
	}
	
	public synchronized ArrayList<BookShelfItem> queryVisibleByBookId(String bookId) {
        // del_flag is bound as the text "0". The column is declared int, so SQLite applies numeric
        // affinity to the bound value and it matches the stored integer 0.
        ArrayList<BookShelfItem> items = null;
        if (!TextUtils.isEmpty(bookId)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
                if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
                    cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, 
                    		COLUMNS[COL_BOOK_ID] + "=? and " + COLUMNS[COL_DEL_FLAG] + "=? ", 
                            new String[] {bookId, "0"},
                            null, null, null);
                    if (cursor != null) {
                        int cnt = cursor.getCount();
                        if (cnt > 0) {
                            items = new ArrayList<BookShelfItem>(cnt);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                items.add(readItemFromCursor(cursor));
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch(Exception ex) {
                Logger.e(ex);
            } finally {
                closeCursor(cursor);
            }
        }
        return items;
    }

	public synchronized ArrayList<BookShelfItem> queryAll() {
		// Returns every row, hidden ones included. The check that the database is not read-only
		// means that if getReadableDatabase falls back to a read-only database, this returns null.
		// It also returns null when the table is empty.
		ArrayList<BookShelfItem> items = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = getReadableDatabase();
			if (null != readableDatabase && readableDatabase.isOpen() && !readableDatabase.isReadOnly()) {
				cursor = readableDatabase.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
				if (cursor != null) {
					int cnt = cursor.getCount();
					if (cnt > 0) {
						items = new ArrayList<BookShelfItem>(cnt);
						BookShelfItem item = null;
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							item = readItemFromCursor(cursor);
							if (null != item)
								items.add(item);
							cursor.moveToNext();
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			closeCursor(cursor);
		}
		return items;
	}

	/**
	 * 查询可见的items
	 * 
	 * @return
	 */
	public synchronized ArrayList<BookShelfItem> queryVisibleItems() {
		// Visible here means file_type 0 and del_flag 0, so file_type 1 entries such as those
		// built by createItem are left out.
		ArrayList<BookShelfItem> items = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = getReadableDatabase();
			if (null != readableDatabase && readableDatabase.isOpen() && !readableDatabase.isReadOnly()) {

				StringBuilder sqlStr = new StringBuilder();
				sqlStr.append(COLUMNS[COL_FILE_TYPE]).append(" = 0  and ").append(COLUMNS[COL_DEL_FLAG]).append("= 0");

				cursor = readableDatabase.query(TABLE_NAME, COLUMNS, //
				sqlStr.toString(),//
				null, null, null, null);
				if (cursor != null) {
					int cnt = cursor.getCount();
					if (cnt > 0) {
						items = new ArrayList<BookShelfItem>(cnt);
						BookShelfItem item = null;
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							item = readItemFromCursor(cursor);
							if (null != item)
								items.add(item);
							cursor.moveToNext();
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			closeCursor(cursor);
		}
		return items;
	}

	/**
	 * 查询可见items的路径
	 * 
	 * @return
	 */
	public synchronized HashSet<String> queryVisiblePaths() {
		// Unlike the other queries, this returns an empty set rather than null when nothing
		// matches or an error occurs. It covers every file_type and skips rows whose path is NULL.
		HashSet<String> paths = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase readableDatabase = getReadableDatabase();
			if (null != readableDatabase && readableDatabase.isOpen() && !readableDatabase.isReadOnly()) {

				cursor = readableDatabase.query(TABLE_NAME, //
						new String[] { COLUMNS[COL_ABSOLUTE_PATH] }, COLUMNS[COL_DEL_FLAG] + "= 0", //
						null, null, null, null);
				if (cursor != null) {
					int cnt = cursor.getCount();
					if (cnt > 0) {
						paths = new HashSet<String>(cnt);
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							String temp = cursor.getString(0);
							if (null != temp)
								paths.add(temp);
							cursor.moveToNext();
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			closeCursor(cursor);
		}
		if (null == paths) {
			paths = new HashSet<String>(1);
		}
		return paths;
	}

	/**
	 * Expects a cursor already positioned on a row whose columns follow COLUMNS order. It returns
	 * null only for a null or closed cursor; otherwise every field, file_md5 included, is copied
	 * from the row.
	 */
	private BookShelfItem readItemFromCursor(Cursor cursor) {
		BookShelfItem item = null;
		if (null != cursor && !cursor.isClosed()) {
			item = new BookShelfItem(cursor.getString(COL_ABSOLUTE_PATH));
			item.createTime = cursor.getLong(COL_CREATE_TIME);
			item.flag = BookShelfItemHelper.ItemFlag.toFlag(cursor.getInt(COL_FLAG));
			item.bookId = cursor.getString(COL_BOOK_ID);
			item.bookCover = cursor.getString(COL_BOOK_COVER);
			item.bookClass = cursor.getString(COL_BOOK_CLASS);
			item.fileType = cursor.getInt(COL_FILE_TYPE);
			item.readTime = cursor.getLong(COL_READ_TIME);
			item.bookAuthor = cursor.getString(COL_BOOK_AUTHOR);
			item.imgUrl = cursor.getString(COL_IMG_URL);
			item.introduction = cursor.getString(COL_INTRODUCTION);
			item.fileName = cursor.getString(COL_FILE_NAME);
			item.readUrl = cursor.getString(COL_READ_URL);
			item.resType = cursor.getInt(COL_RES_TYPE);
			item.updateTime = cursor.getLong(COL_UPDATE_TIME);
			item.chapterNum = cursor.getInt(COL_CHAPTER_NUM);
			item.coverType = cursor.getInt(COL_COVER_TYPE);
			item.coverIndex = cursor.getInt(COL_COVER_INDEX);
			item.delFlag = cursor.getInt(COL_DEL_FLAG);
			item.fileMd5 = cursor.getString(COL_FILE_MD5);
			item.customCover = cursor.getString(COL_CUSTOM_COVER);
			item.supportDes=cursor.getString(COL_SUPPORT_DES);
		}

		return item;
	}

	/**
	 * 判断内容在书架中的标记是否不为New标记
	 * 
	 * @return
	 */
	public synchronized boolean isNotNewItem(String path) {
		// Returns true when the path is non-empty and no row with that path has the NEW flag
		// value, which includes a path that is not stored at all. It returns false for an empty
		// path, a read-only database or an error. The match compares against the string from
		// ItemFlag.NEW.toValue(), while writes store the flag's ordinal.
		boolean b = false;
		if (!TextUtils.isEmpty(path)) {

			StringBuilder query = new StringBuilder();
			query.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ").append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=? and ").append("t.").append(COLUMNS[COL_FLAG]).append("=? ");

			final String[] selectionArgs = { path, BookShelfItemHelper.ItemFlag.NEW.toValue() };

			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					cursor = sqLiteDatabase.rawQuery(query.toString(), selectionArgs);
					b = (null != cursor) ? cursor.getCount() <= 0 : true;
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return b;
	}
	
	public synchronized boolean isNotInShelf(String path) {
        // Returns true when no row has this path, whatever its del_flag, so soft-deleted rows
        // still count as being on the shelf. An empty path, a read-only database or an error gives
        // false.
        boolean b = false;
        if (!TextUtils.isEmpty(path)) {

            StringBuilder query = new StringBuilder();
            query.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ")
            		.append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=?");

            final String[] selectionArgs = { path};

            Cursor cursor = null;
            try {
                SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
                    cursor = sqLiteDatabase.rawQuery(query.toString(), selectionArgs);
                    b = (null != cursor) ? cursor.getCount() <= 0 : true;
                }
            } catch (Exception ex) {
                Logger.e(ex);
            } finally {
                closeCursor(cursor);
            }
        }
        return b;
    }
	
	public synchronized boolean containsPath(String path) {
        // The inverse of isNotInShelf for a path that can be queried, but it also returns false
        // for an empty path or an error, so the two methods can both return false.
        boolean b = false;
        if (!TextUtils.isEmpty(path)) {

            StringBuilder query = new StringBuilder();
            query.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ")
                    .append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=?");

            final String[] selectionArgs = { path};

            Cursor cursor = null;
            try {
                SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
                    cursor = sqLiteDatabase.rawQuery(query.toString(), selectionArgs);
                    b = (null != cursor) ? cursor.getCount() > 0 : false;
                }
            } catch (Exception ex) {
                Logger.e(ex);
            } finally {
                closeCursor(cursor);
            }
        }
        return b;
    }
	
	/**
	 * A null item is ignored. The default flag is reset before the values are built, and there is
	 * no open or read-only check, so such failures reach the catch block and are logged.
	 */
	public synchronized void upsertItem(BookShelfItem shelfItem) {
	    if (null == shelfItem)
            return;
        BookShelfItemHelper.resetDefaultFlag(shelfItem);
	    try {
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

            final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            final String[] WHERE_ARGS = { shelfItem.absolutePath };

            ContentValues values = toContentValues(shelfItem);

            int cnt = sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
            if (cnt <= 0) {
                updateReadTime(shelfItem);
                values.put(COLUMNS[COL_READ_TIME], shelfItem.readTime);
                sqLiteDatabase.insert(TABLE_NAME, null, values);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
	}

	/**
	 * Runs the same update-then-insert as upsertItem but without resetDefaultFlag, so the flag is
	 * stored exactly as the item carries it.
	 */
	public synchronized void updateItem(BookShelfItem shelfItem) {
	    
        if (null == shelfItem)
            return;
        try {
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

            final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            final String[] WHERE_ARGS = { shelfItem.absolutePath };

            ContentValues values = toContentValues(shelfItem);

            int cnt = sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
            if (cnt <= 0) {
                updateReadTime(shelfItem);
                values.put(COLUMNS[COL_READ_TIME], shelfItem.readTime);
                sqLiteDatabase.insert(TABLE_NAME, null, values);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

	public synchronized void saveItemForPath(String absolutePath, BookShelfItem item) {
		// Opens the helper's database and delegates; it holds the instance lock for the whole
		// save.
		try {
			SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
			saveItemForPathWith(sqLiteDatabase, absolutePath, item);
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	public synchronized void saveItemForPathWith(SQLiteDatabase sqLiteDatabase, String absolutePath, BookShelfItem item) {
		// Rows are matched by the absolutePath argument, not by item.absolutePath, and the values
		// carry the item's own path. With a "/a" argument and an item path "/b", an existing "/a"
		// row is rewritten to "/b". If there is no "/a" row, a "/b" row is inserted even when one
		// already exists.
		if (null == sqLiteDatabase || TextUtils.isEmpty(absolutePath) || item == null)
			return;
		BookShelfItemHelper.resetDefaultFlag(item);
		try {

			final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
			final String[] WHERE_ARGS = { absolutePath };

			ContentValues values = toContentValues(item);
			if (null != values) {
				int cnt = sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				if (cnt <= 0) {
					updateReadTime(item);
					values.put(COLUMNS[COL_READ_TIME], item.readTime);
					sqLiteDatabase.insert(TABLE_NAME, null, values);
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	/**
	 * 更新标记或者插入内容
	 * 
	 * @param absolutePath
	 * @param bookId
	 * @param modifiedFlag
	 */
	public synchronized void updateFlagOrInsert(String absolutePath, String bookId, BookShelfItemHelper.ItemFlag modifiedFlag) {
		// An empty or "0" bookId is rejected. The flag is set on every row with this bookId,
		// whatever its path. Only when none matched is an item obtained from
		// BookShelfItemHelper.getOrCreateItem for the path and inserted as a full row.
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(absolutePath) || modifiedFlag == null || "0".equals(bookId)) {
			return;
		}
		try {
			SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

			if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
				final String WHERE_CLAUSE = COLUMNS[COL_BOOK_ID] + "=?";
				final String[] WHERE_ARGS = { bookId };

				ContentValues values = new ContentValues();
				values.put(COLUMNS[COL_FLAG], modifiedFlag.ordinal());

				int cnt = sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				if (cnt <= 0) {
					BookShelfItem shelfItem = BookShelfItemHelper.getOrCreateItem(absolutePath, modifiedFlag);
					values = toContentValues(shelfItem);
					updateReadTime(shelfItem);
					values.put(COLUMNS[COL_READ_TIME], shelfItem.readTime);
					sqLiteDatabase.insert(TABLE_NAME, null, values);
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	/**
	 * 根据内容路径删除相应的内容
	 * 
	 * @param absolutePath
	 */
	public synchronized void deleteByPath(String absolutePath) {
		// A hard delete that removes every row with the path, unlike markDeleted, which keeps the
		// row and sets del_flag.
		if (TextUtils.isEmpty(absolutePath)) {
			return;
		}
		try {
			SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
			if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) 
				sqLiteDatabase.delete(TABLE_NAME, COLUMNS[COL_ABSOLUTE_PATH] + "=?", new String[] {absolutePath});
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	/**
	 * 删除(或恢复)相应的内容
	 * @param absolutePath
	 * @param delFlag
	 */
	public void updateDelFlag(String absolutePath, int delFlag) {
        // Not synchronized and does no emptiness checks. Writing 0 makes the rows appear again in
        // the del_flag = 0 queries, and 1 hides them.
        try {
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

            final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            final String[] WHERE_ARGS = { absolutePath };

            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_DEL_FLAG], delFlag);

            sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
	
	/**
	 * 逻辑删除
	 * @param absolutePath
	 */
	public void markDeleted(String absolutePath) {
	    // The row stays in the table, so containsPath, isNotInShelf and queryAll still see it.
	    updateDelFlag(absolutePath, 1);
    }
	
	/**
	 * 根据内容路径删除相应的内容
	 * 
	 * @param absolutePath
	 */
	public synchronized void deleteByPathIn(SQLiteDatabase sqLiteDatabase, String absolutePath) {
		// Like deleteByPath, but on the caller's database, and it silently returns when that
		// database is null, closed or read-only.
		if (TextUtils.isEmpty(absolutePath) || sqLiteDatabase == null) {
			return;
		}
		try {
			if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) 
				sqLiteDatabase.delete(TABLE_NAME, COLUMNS[COL_ABSOLUTE_PATH] + "=?", new String[] {absolutePath});
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	/**
	 * Used in the finally blocks. A failure while closing is logged with logThrowable and never
	 * reaches the caller.
	 */
	public void closeCursor(Cursor cursor) {
		try {
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception ex) {
			Logger.logThrowable(ex);
		}
	}

	/**
	 * 根据内容路径删除相应的内容
	 * 
	 * @param absolutePaths
	 */
	public void deleteByPaths(ArrayList<String> absolutePaths) {
		// Runs all deletes in one transaction. Any exception, such as bindString rejecting a null
		// path, skips setTransactionSuccessful, so endTransaction rolls back the whole batch. The
		// compiled statement is rebound and run once for each path.
		if (null == absolutePaths || absolutePaths.size() <= 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = super.getWritableDatabase();
			db.beginTransaction();
			SQLiteStatement stm = db.compileStatement(" delete from " + TABLE_NAME + " where " + COLUMNS[COL_ABSOLUTE_PATH] + " = ?");
			for (String absolutePath : absolutePaths) {
				stm.bindString(1, absolutePath);
				stm.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			if (null != db) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据分类查询可见内容，按阅读时间倒序
	 * 
	 * @param bookClass
	 * @return
	 */
	public ArrayList<BookShelfItem> queryByClassSorted(String bookClass) {
		// ORDER BY is carried inside the selection string, which SQLite places after WHERE, so
		// visible rows of the class come newest read first. This method is not synchronized, and
		// it returns null when nothing matches.
		ArrayList<BookShelfItem> items = null;
		if (!TextUtils.isEmpty(bookClass)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					StringBuilder sqlStr = new StringBuilder();
					sqlStr.append(COLUMNS[COL_BOOK_CLASS]).append(" = ?  and ").append(COLUMNS[COL_DEL_FLAG]).append("= 0  order by ").append(COLUMNS[COL_READ_TIME]).append(" desc ");
					final String WHERE_CLAUSE = sqlStr.toString();
					final String[] WHERE_ARGS = { bookClass };
			
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, //
					WHERE_CLAUSE,//
							WHERE_ARGS, null, null, null);
					if (cursor != null) {
						int cnt = cursor.getCount();
						if (cnt > 0) {
							items = new ArrayList<BookShelfItem>(cnt);
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								BookShelfItem item = readItemFromCursor(cursor);
								if (null != item)
									items.add(item);
								cursor.moveToNext();
							}
						}
					}

				}

			} catch (Exception ex) {
				Logger.e(ex);
			}
			 finally {
				closeCursor(cursor);
			}
		}
		return items;
	}

	// 将该分类下可见的内容追加到items中
	public ArrayList<BookShelfItem> fillByClass(ArrayList<BookShelfItem> items, String bookClass) {
		// Appends to the caller's list and returns that same list, in the table's natural order.
		// The list must be non-null whenever a row matches, and an empty class leaves it
		// unchanged.
		if (!TextUtils.isEmpty(bookClass)) {

			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					
					StringBuilder sqlStr = new StringBuilder();
					sqlStr.append(COLUMNS[COL_BOOK_CLASS]).append(" = ?  and ").append(COLUMNS[COL_DEL_FLAG]).append("= 0");
					final String WHERE_CLAUSE = sqlStr.toString();
					final String[] WHERE_ARGS = { bookClass };

					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, //
					WHERE_CLAUSE,//
							WHERE_ARGS, null, null, null);

					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							BookShelfItem item = readItemFromCursor(cursor);
							if (null != item)
								items.add(item);
							cursor.moveToNext();
						}
					}
				}

			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return items;
	}

	/**
	 * 查询文本内容信息
	 * 
	 * @param bookClass
	 * @return
	 */
	public ArrayList<BookShelfItem> queryTextByClass(String bookClass) {
		// Limited to file_type 1 entries, the kind createItem makes, and only visible ones.
		ArrayList<BookShelfItem> items = null;
		if (!TextUtils.isEmpty(bookClass)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					StringBuilder sqlStr = new StringBuilder();
					sqlStr.append(COLUMNS[COL_BOOK_CLASS]).append(" = ? and ").append(COLUMNS[COL_FILE_TYPE]).append("= 1 and ").append(COLUMNS[COL_DEL_FLAG]).append("= 0");
					final String WHERE_CLAUSE = sqlStr.toString();
					final String[] WHERE_ARGS = { bookClass };

					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, //
					WHERE_CLAUSE,//
							WHERE_ARGS, null, null, null);
					if (cursor != null) {
						int cnt = cursor.getCount();
						if (cnt > 0) {
							items = new ArrayList<BookShelfItem>(cnt);
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								BookShelfItem item = readItemFromCursor(cursor);
								if (null != item)
									items.add(item);
								cursor.moveToNext();
							}
						}
					}
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return items;
	}

	/**
	 * 查询分类信息
	 * 
	 * @param bookClass
	 * @return
	 */
	public ArrayList<BookShelfItem> queryByClass(String bookClass) {
		// Always delegates to the read-time-sorted query; the empty check returns the same null
		// that queryByClassSorted would give.
		return TextUtils.isEmpty(bookClass) ? null : queryByClassSorted(bookClass);
	}

	/**
	 * 更新图书封面
	 * 
	 * @param absolutePath
	 * @param bookCover
	 */
	public void updateBookCover(String absolutePath, String bookCover) {
		// An empty cover is ignored, so the stored cover cannot be cleared through this method.
		if (!TextUtils.isEmpty(absolutePath) && !TextUtils.isEmpty(bookCover)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { absolutePath };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_BOOK_COVER], bookCover);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}

	}

	/**
	 * Stores both values as given, unlike updateCoverIndex, which derives the type from the index.
	 */
	public void updateCoverInfo(String absolutePath, int coverIndex, int coverType) {
		if (!TextUtils.isEmpty(absolutePath)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { absolutePath };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_COVER_TYPE], coverType);
					values.put(COLUMNS[COL_COVER_INDEX], coverIndex);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 更新封面索引号
	 * 
	 * @param absolutePath
	 * @param coverIndex
	 */
	public void updateCoverIndex(String absolutePath, int coverIndex) {
		if (!TextUtils.isEmpty(absolutePath)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { absolutePath };

					ContentValues values = new ContentValues();
					// The cover type follows from the index: 3 gives type 2 with index 3, and -1
					// gives type 0 with index -1, which are the defaults createItem sets.
					if (coverIndex > -1) {
						values.put(COLUMNS[COL_COVER_TYPE], 2);
					} else {
						values.put(COLUMNS[COL_COVER_TYPE], 0);
					}
					values.put(COLUMNS[COL_COVER_INDEX], coverIndex);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 是否存在相同的名字
	 * 
	 * @param bookClass
	 * @param fileName
	 * @return
	 */
	public boolean hasSameNameInClass(String bookClass, String fileName) {
		// Only visible rows count. Both arguments must be non-empty, otherwise the result is false
		// without a query.
		boolean b = false;
		if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(bookClass)) {
			StringBuilder sb = new StringBuilder();
			sb.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ").append("t.").append(COLUMNS[COL_FILE_NAME]).append("=? and ").append("t.").append(COLUMNS[COL_BOOK_CLASS]).append("=? and ").append("t.").append(COLUMNS[COL_DEL_FLAG]).append("= 0");

			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					cursor = sqLiteDatabase.rawQuery(sb.toString(), new String[] { fileName, bookClass });
					b = (null != cursor) ? cursor.getCount() > 0 : false;
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return b;
	}

	/**
	 * 修改书籍路径
	 * 
	 * @param preAbsolutePath
	 * @param absolutePath
	 */
	public void updateAbsolutePath(String preAbsolutePath, String absolutePath) {
		// Moves every row with the old path to the new one. It does not check whether another row
		// already uses the new path, so two rows can end up sharing it.
		if (!TextUtils.isEmpty(preAbsolutePath) && !TextUtils.isEmpty(absolutePath)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { preAbsolutePath };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_ABSOLUTE_PATH], absolutePath);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 按原书籍ID更新书籍ID和阅读地址
	 * 
	 * @param preBookId
	 * @param bookId
	 * @param readUrl
	 */
	public void updateBookIdAndReadUrl(String preBookId, String bookId, String readUrl) {
		// Changes every row carrying preBookId. readUrl is written as given, so null stores NULL.
		if (!TextUtils.isEmpty(preBookId) && !TextUtils.isEmpty(bookId)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_BOOK_ID] + "=?";
					final String[] WHERE_ARGS = { preBookId };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_BOOK_ID], bookId);
					values.put(COLUMNS[COL_READ_URL], readUrl);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 更新书籍类型
	 * 
	 * @param absolutePath
	 * @param bookClass
	 */
	public void updateBookClass(String absolutePath, String bookClass) {
		// Only the class column changes; the row's visibility and read time stay as they are.
		if (!TextUtils.isEmpty(absolutePath) && !TextUtils.isEmpty(bookClass)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { absolutePath };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_BOOK_CLASS], bookClass);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 更新书籍数据项
	 * 
	 * @param absolutePath
	 * @param item
	 */
	public void replaceItem(String absolutePath, BookShelfItem item) {
		// Overwrites every column of the matching rows from the item, the path included, and
		// inserts nothing when no row matches.
		if (!TextUtils.isEmpty(absolutePath)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { absolutePath };

					sqLiteDatabase.update(TABLE_NAME, toContentValues(item), WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 更新自定义封面
	 * 
	 * @param item
	 */
	public void updateCustomCover(BookShelfItem item) {
		// Writes every column from the item, not only custom_cover, to the rows with the item's
		// path. The item must be non-null, and an empty customCover means nothing is written.
		if (!TextUtils.isEmpty(item.customCover)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
					final String[] WHERE_ARGS = { item.absolutePath };

					ContentValues values = toContentValues(item);
					values.put(COLUMNS[COL_CUSTOM_COVER], item.customCover);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 存在相同的书籍类型和书名
	 * 
	 * @param bookClass
	 * @param fileName
	 * @return
	 */
	public boolean existsByClassAndName(String bookClass, String fileName) {
		// Does the same check as hasSameNameInClass but through a full-column query. Unlike that
		// method, it does not reject an empty fileName.
		boolean b = false;
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(bookClass)) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					StringBuilder sqlStr = new StringBuilder();
					sqlStr.append(COLUMNS[COL_BOOK_CLASS]).append(" = ?  and ").append(COLUMNS[COL_DEL_FLAG]).append("= 0 and ").append(COLUMNS[COL_FILE_NAME]).append(" = ?");
					final String WHERE_CLAUSE = sqlStr.toString();
					final String[] WHERE_ARGS = { bookClass, fileName };

					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, //
					WHERE_CLAUSE,//
							WHERE_ARGS, null, null, null);

					b = (cursor != null) ? cursor.getCount() > 0 : false;
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			closeCursor(cursor);
		}
		return b;
	}

	/** The visible item named fileName in bookClass (a folder is found by its parent class and its name); null when none. */
	public BookShelfItem findByClassAndName(String bookClass, String fileName) {
		BookShelfItem item = null;
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(bookClass)) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					// A null fileName is bound as the empty string, so it matches rows whose
					// file_name is ''. Unlike existsByClassAndName, this lookup does not require a
					// writable database.
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, COLUMNS[COL_BOOK_CLASS] + " = ? and "
							+ COLUMNS[COL_DEL_FLAG] + " = 0 and " + COLUMNS[COL_FILE_NAME] + " = ?",
							new String[] { bookClass, fileName == null ? "" : fileName }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						item = readItemFromCursor(cursor);
					}
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			closeCursor(cursor);
		}
		return item;
	}

	/**
	 * 更新书籍分类名称
	 * 
	 * @param preTypeName
	 *            前分类名称
	 * @param typeName
	 *            分类名称
	 */
	public void renameBookClass(String preTypeName, String typeName) {
		// Renames the class on every row that carries it, soft-deleted rows included.
		if (!TextUtils.isEmpty(preTypeName) && !TextUtils.isEmpty(typeName)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {

					final String WHERE_CLAUSE = COLUMNS[COL_BOOK_CLASS] + "=?";
					final String[] WHERE_ARGS = { preTypeName };

					ContentValues values = new ContentValues();
					values.put(COLUMNS[COL_BOOK_CLASS], typeName);

					sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * 是否存在相同的类型
	 * 
	 * @param bookClass
	 * @return
	 */
	public boolean existsByBookClass(String bookClass) {
		// Counts soft-deleted rows too, so a class whose items are all hidden still exists.
		boolean b = false;
		if (!TextUtils.isEmpty(bookClass)) {
			StringBuilder query = new StringBuilder();
			query.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ").append("t.").append(COLUMNS[COL_BOOK_CLASS]).append("=? ");

			final String[] selectionArgs = { bookClass };

			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					cursor = sqLiteDatabase.rawQuery(query.toString(), selectionArgs);
					b = (null != cursor) ? cursor.getCount() > 0 : false;
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return b;
	}

	/**
	 * 是否数据库中已存在相同的列表数据
	 * 
	 * @param path
	 * @return
	 */
	public boolean containsPathInDb(String path) {
		// Gives the same result as containsPath, but is not synchronized.
		boolean b = false;
		if (!TextUtils.isEmpty(path)) {
			StringBuilder query = new StringBuilder();
			query.append("select t.").append(COLUMNS[COL_ID]).append(" from ").append(TABLE_NAME).append(" t where ").append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=? ");

			final String[] selectionArgs = { path };

			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					cursor = sqLiteDatabase.rawQuery(query.toString(), selectionArgs);
					b = (null != cursor) ? cursor.getCount() > 0 : false;
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return b;
	}

	/**
	 * 创建书籍item
	 * 
	 * @param url
	 * @param fileName
	 * @param fileClass
	 * @return
	 */
	public synchronized BookShelfItem createItem(String url, String fileName, String fileClass) {
		// Builds a visible file_type 1 entry whose path is the url, with cover type 0, cover index
		// -1 and read time now. It inserts without checking for an existing row with that path. It
		// returns the item, or null when any argument is empty or an exception occurs.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileClass)) {
			try {

				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

				BookShelfItem item = new BookShelfItem(url);
				item.createTime = System.currentTimeMillis();
				item.flag = BookShelfItemHelper.ItemFlag.NONE;
				item.fileType = 1;
				item.bookClass = fileClass;
				item.fileName = fileName;
				item.coverType = 0;
				item.coverIndex = -1;

				ContentValues values = toContentValues(item);
				if (null != values) {
					updateReadTime(item);
					values.put(COLUMNS[COL_READ_TIME], item.readTime);
					sqLiteDatabase.insert(TABLE_NAME, null, values);
					return item;
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
		return null;
	}

	/**
	 * 搜索相关字段
	 * 
	 * @param keyStr
	 * @return
	 */
	public synchronized List<BookShelfItem> searchByKeyword(String keyStr) {
		// Returns null for an empty keyword or a database that is not open, and a possibly empty
		// list once the query runs.
		Cursor cursor = null;
		List<BookShelfItem> items = null;
		if (!TextUtils.isEmpty(keyStr)) {
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					StringBuilder sqlStr = new StringBuilder();
					// Matches author or file name against the keyword and keeps visible file_type
					// 0 rows, excluding one fixed res_type value.
					sqlStr.append(" ( ").append(COLUMNS[COL_BOOK_AUTHOR]).append(" like ? or ").append(COLUMNS[COL_FILE_NAME]).append(" like ? ) and ").append(COLUMNS[COL_DEL_FLAG]).append(" = 0  and ").append(COLUMNS[COL_FILE_TYPE]).append(" = 0 and ").append(COLUMNS[COL_RES_TYPE]).append(" != ").append(4399);

					final String WHERE_CLAUSE = sqlStr.toString();
					// The keyword is trimmed and wrapped in % signs for a substring LIKE, so "
					// tea " becomes "%tea%". Any % or _ typed by the user also acts as a wildcard.
					final String[] WHERE_ARGS = { "%" + keyStr.trim() + "%", "%" + keyStr.trim() + "%" };

					// A DISTINCT query sorted by read time, newest first, with ties broken by the
					// higher _id.
					cursor = sqLiteDatabase.query(true, TABLE_NAME, COLUMNS, WHERE_CLAUSE, WHERE_ARGS, null, null, COLUMNS[COL_READ_TIME]+" desc,"+
							COLUMNS[COL_ID]+" desc ", null);

					items = new ArrayList<BookShelfItem>();
					BookShelfItem item = null;
					if (cursor != null) {
						// The cursor starts before the first row, so moveToNext visits every row
						// starting with the first.
						while (cursor.moveToNext()) {
							item = readItemFromCursor(cursor);
							items.add(item);
						}
					}
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		return items;
	}

	/**
	 * 按分类和文件名查找文本类型的item
	 * 
	 * @param absolutePath 分类
	 * @param fileName
	 * @return
	 */
	public synchronized BookShelfItem getOrCreateItem(String absolutePath, String fileName) {
		// Only looks up and never inserts. The first argument is compared with book_class, not
		// absolute_path, and only file_type 1 rows are searched, hidden ones included. It records
		// the found item's bookId in the shared map, as findByPath does.
		BookShelfItem target = null;
		if (!TextUtils.isEmpty(absolutePath)) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
					cursor = sqLiteDatabase.query(TABLE_NAME, COLUMNS, COLUMNS[COL_BOOK_CLASS] + "=? and file_type = "
							+ "1 and " + COLUMNS[COL_FILE_NAME] + "=?", new String[] { absolutePath, fileName },
							null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						target = readItemFromCursor(cursor);
					}
				}
			} catch (Exception ex) {
				Logger.e(ex);
			} finally {
				closeCursor(cursor);
			}
		}
		if (null != target && !TextUtils.isEmpty(target.bookId)) {
			BookShelfItemHelper.getBookIdMap().put(target.absolutePath, target.bookId);
		}
		return target;
	}

	public void updateReadTimeOrInsert(String path, String bookId, boolean defaultFavour) {

		// Runs when either argument is non-empty. A bookId other than "0" selects rows by book_id,
		// otherwise a path selects by absolute_path. With bookId "0" and an empty path, the
		// selection is every visible row.
		if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(bookId)) {
			try {

				SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
				if (null != sqLiteDatabase && sqLiteDatabase.isOpen() && !sqLiteDatabase.isReadOnly()) {
					String where = null;
					String[] whereArgs = null;
					if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
						where = COLUMNS[COL_BOOK_ID]+" = ?";
						whereArgs = new String[] { bookId };
					} else if (!TextUtils.isEmpty(path)) {
						where = COLUMNS[COL_ABSOLUTE_PATH]+" = ? ";
						whereArgs = new String[] { path };
					}else{
						where = COLUMNS[COL_DEL_FLAG]+" = 0 ";
					}

					Calendar.getInstance().getTimeInMillis();
					ContentValues values = new ContentValues();
					// Only read_time is set at first. If a local book file is found later, the
					// same values object gains metadata on top of the time.
					values.put(COLUMNS[COL_READ_TIME], System.currentTimeMillis());

					int cnt = sqLiteDatabase.update(TABLE_NAME, values, where, whereArgs);
					// Nothing matched, so a book file for this bookId is searched under the
					// storage root.
					if (cnt <= 0) {

						long startTime = System.currentTimeMillis();
						Logger.e("====================statr time=" + startTime);
						// 在本地书籍目录中查找对应的cdl文件，找到后用其信息更新记录
						final String cdlPath = CdlUtil.findMatchingBookFile(StoragePaths.getRootPath(), bookId, "5");
						// When the file can be read, its metadata is added. The second update
						// targets rows whose path is the found file's path, and its count replaces
						// cnt.
						if (!TextUtils.isEmpty(cdlPath)) {
							CdlFile file = CdlUtil.readCdlFile(cdlPath);
							if (null != file) {
								values.put(COLUMNS[COL_BOOK_ID], file.getBookId());
								values.put(COLUMNS[COL_READ_URL], file.getReadUrl());
								values.put(COLUMNS[COL_RES_TYPE], file.getResType());
								values.put(COLUMNS[COL_FILE_NAME], file.getBookName());
								values.put(COLUMNS[COL_INTRODUCTION], file.getIntroduction());
								values.put(COLUMNS[COL_IMG_URL], file.getImgUrl());
								values.put(COLUMNS[COL_BOOK_AUTHOR], file.getAuthor());
							}

							cnt = sqLiteDatabase.update(TABLE_NAME, values, //
									COLUMNS[COL_ABSOLUTE_PATH] + " = ? ", 
									new String[] { cdlPath });
						}
						long endTime = System.currentTimeMillis();
						long resultTime = (endTime - startTime) / 1000;
						Logger.e("====================end time=" + endTime);
						Logger.e("====================resulttime=" + resultTime);
					}
					// Example: bookId "0", path "/x" with no row, no book file found and
					// defaultFavour true. Both counts are 0, so any "/x" row is removed and
					// upsertItem inserts a fresh NONE-flag row with the current read time. The
					// delete leaves no "/x" row, so that upsert inserts a row rather than updating
					// one.
					if (cnt <= 0 && !TextUtils.isEmpty(path) && defaultFavour) {
						deleteByPath(path);
						// 插入一条记录
						BookShelfItem item = BookShelfItemHelper.getOrCreateItem(path, BookShelfItemHelper.ItemFlag.NONE);
						item.readTime = System.currentTimeMillis();
						upsertItem(item);

					}
				}
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	/**
	 * Builds a comma-wrapped list of non-null book ids, newest read first, with
	 * RealVoiceActivity.BOOK_SUFFIX removed from each. Ids "12" and then "7" give ",12,7,".
	 * Duplicates are kept, and an empty table or an error gives null.
	 */
	public String queryRecentBookIds(String exceptId) {
		String result = null;
		StringBuffer bookIds = null;
		try {
			SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
			StringBuffer sqlStr = new StringBuffer();
			sqlStr.append(" Select ").append(COLUMNS[COL_BOOK_ID])
			.append(" From ").append(TABLE_NAME)
			.append(" Where ").append(COLUMNS[COL_BOOK_ID]).append(" is not null ");
			if (!TextUtils.isEmpty(exceptId)) {
				// exceptId is placed verbatim inside NOT IN ( ), so the caller must pass a ready
				// SQL list fragment, not a single raw id.
				sqlStr.append(" And ").append(COLUMNS[COL_BOOK_ID]).append("  not in (").append(exceptId).append(") ");
			}
			sqlStr.append(" Order By ").append(COLUMNS[COL_READ_TIME]).append(" DESC ");
			Cursor cursor = sqLiteDatabase.rawQuery(sqlStr.toString(), null);
			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {

					cursor.moveToFirst();
					bookIds = new StringBuffer(",");
					for (int i = 0; i < size; i++) {
						bookIds.append(cursor.getString(0).replace(RealVoiceActivity.BOOK_SUFFIX, ""))
								.append(",");
						cursor.moveToNext();
					}

				}

				cursor.close();
			}
		} catch (Exception e) {
			return null;
		}
		if (bookIds != null) {
			result = bookIds.toString();
		}
		return result;
	}
	
	/**
	 * A null or empty description is stored as the empty string rather than NULL. Every row with
	 * this bookId is changed.
	 */
	public void updateSupportDes(String bookId, String des) {
        try {
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();

            final String WHERE_CLAUSE = COLUMNS[COL_BOOK_ID] + "=?";
            final String[] WHERE_ARGS = { bookId };

            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_SUPPORT_DES], TextUtils.isEmpty(des) ? "" : des);

            sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, WHERE_ARGS);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
	
	/**
     * 更新阅读时间
     * 
     * @param readTime
     * @param bookId
     * @param filePath
     */
    public void updateReadTimeByBookId(long readTime, String bookId, String filePath) {
        // A row is only changed when both its book id and its path match.
        try {
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_READ_TIME], readTime);
            sqLiteDatabase.update(TABLE_NAME, values, COLUMNS[COL_BOOK_ID] + "=? and " + COLUMNS[COL_ABSOLUTE_PATH] + "=?", new String[] {bookId, filePath});
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

	/**
	 * 根据书籍ID查找内容
	 * 
	 * @param bookId
	 * @return
	 */
	public BookShelfItem findByBookId(String bookId, boolean isNeedCheckDel) {
	    // With isNeedCheckDel, hidden rows are excluded. "select *" returns table column order,
	    // which readItemFromCursor depends on.
	    final String WHERE_CLAUSE = "select *" + " from " + TABLE_NAME + " t where " + "t."+ COLUMNS[COL_BOOK_ID] + "=? "
	            + (isNeedCheckDel ? "and t." + COLUMNS[COL_DEL_FLAG] + " = 0 " : "");
	    
	    return findTargetItem(WHERE_CLAUSE, new String[] { bookId, });
	}

    public BookShelfItem findTypedByBookId(String bookId) {
        // The same lookup as findFirstByBookId, but narrowed to one fixed res_type value that is
        // bound as text.
        final String WHERE_CLAUSE = "select *" + " from " + TABLE_NAME + " t where " + "t."+ COLUMNS[COL_BOOK_ID] + "=? and " + "t."+ COLUMNS[COL_RES_TYPE] + "=? ";
        
        return findTargetItem(WHERE_CLAUSE, new String[] { bookId , "147149"});
    }

    public BookShelfItem findFirstByBookId(String bookId) {
        // Returns the first row in the table's natural order, whatever its del_flag.
        final String WHERE_CLAUSE = "select *" + " from " + TABLE_NAME + " t where " + "t."+ COLUMNS[COL_BOOK_ID] + "=?";
        
        return findTargetItem(WHERE_CLAUSE, new String[] { bookId });
    }

    private BookShelfItem findTargetItem(final String selection, final String[] selectionArgs) {
        // The first argument is a complete SQL statement, not just a selection. Unlike findByPath,
        // this returns the first row without touching the shared bookId map. It is not
        // synchronized, although it opens the database through the synchronized override.
        BookShelfItem target = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            if (null != sqLiteDatabase && sqLiteDatabase.isOpen()) {
                cursor = sqLiteDatabase.rawQuery(selection, selectionArgs);
                if (cursor.moveToFirst() && cursor.getCount() > 0)
                    target = readItemFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return target;
    }
}
