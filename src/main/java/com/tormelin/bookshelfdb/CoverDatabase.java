/*
 * Keeps a SQLite table of bookshelf entries keyed by the MD5 of a lowercased path, holding a cover
 * label and type, a storage-relative path, size, content hash, time text, and upload and delete
 * flags. Rows are added fresh by addCover and importDirectory, or replaced by delete-then-insert
 * in saveRecord, which refreshCover and markDeleted call. renamePaths copies rows to new keys and
 * flags the originals deleted rather than removing them. A static map from path MD5 to cover type
 * and label is built from live rows on the first fillCoverInfo call, and is then kept in step by
 * the methods that call cacheCover or removeFromCache. Times are stored as text in the instance's
 * second-precision pattern, and parseTime and formatTime convert between that text and epoch
 * milliseconds.
 */
package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelf.ShelfInfo;
import com.tormelin.bookshelf.ShelfItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.hash.HashUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 书架封面数据库
 */
public class CoverDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "BookShelf.db";
    private static final String TABLE_NAME = "CoversTable";
    /**
     * Second-precision pattern used both to write last_modify_time and to read it back in
     * parseTime; a value stored in any other shape fails to parse there and is treated as -1.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Static handle set by onCreate and deleteByContentMd5 and closed in close; it is shared by
     * every instance of the helper.
     */
    private static SQLiteDatabase database;
    /**
     * A stored version of 1 below this value is what makes the framework call onUpgrade to add the
     * later columns.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * 创建数据表的语句
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ("
            + "_id integer primary key autoincrement, "
            + "filename_md5 text, type int, cover_path text, "
            + "short_path text, file_size long, content_md5 text, "
            + "last_modify_time long, upload_state int,"
            + " lib_root text, delete_flag int) ";

    /**
     * Only opens the database lazily, on the first getWritableDatabase or getReadableDatabase
     * call.
     */
    public CoverDatabase() {
        super(ApplicationInit.appContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Captures the framework's handle so that close can close it as well.
        database = db;
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Shared insert path: a null database returns silently and any exception is only logged, so
     * callers cannot tell whether the row was written.
     */
    private void insertValues(ContentValues values) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return;
            }

            db.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
        }
    }


    /**
     * 向表中插入一条记录.
     *
     * @param item Item
     */
    private void insertRecord(ShelfItem item) {
        ContentValues values = new ContentValues();

        // Field-to-column mapping: folder holds the path MD5, iconUrl the storage path,
        // lastReadTime the size, extra the content hash, description the time text, sortIndex the
        // upload state, source the library root and count the delete flag; loadAll and loadRecord
        // read the columns back into the same fields.
        values.put("filename_md5", item.folder);
        values.put("type", item.type);
        values.put("cover_path", item.coverUrl);
        values.put("short_path", item.iconUrl);
        values.put("file_size", item.lastReadTime);
        values.put("content_md5", item.extra);
        values.put("last_modify_time", item.description);
        values.put("upload_state", item.sortIndex);
        values.put("lib_root", item.source);
        values.put("delete_flag", item.count);

        insertValues(values);
    }


    /**
     * Inserts a new row for an existing file without removing any earlier row under the same key,
     * then updates the cache if it has been built. A missing file is only logged and nothing is
     * written.
     */
    public void addCover(String path, int type, String coverLabel) {
        File file = new File(path);

        if (!file.exists()) {
            Logger.debug();
            return;
        }

        // Lowercasing first means paths that differ only in letter case map to the same key.
        String md5 = BookShelfPaths.md5(path.toLowerCase());
        ContentValues values = new ContentValues();
        values.put("filename_md5", md5);
        values.put("type", type);
        values.put("cover_path", coverLabel);
        // content_md5 starts empty; saveRecord and loadAll compute a hash whenever they find it
        // empty.
        values.put("file_size", file.length());
        values.put("short_path", StoragePaths.toStoragePath(path));
        values.put("content_md5", "");

        // The stored time is the file's own modification time, not the time of insertion.
        Date date = new Date(file.lastModified());
        String sDate = dateFormat.format(date);
        values.put("last_modify_time", sDate);
        values.put("upload_state", 0);
        values.put("lib_root", "lib");
        values.put("delete_flag", 0);

        insertValues(values);

        cacheCover(md5, type, coverLabel);
    }

    /**
     * Returns an open cursor over every row, flagged-deleted ones included; the caller must close
     * it.
     */
    public Cursor queryAll() {
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Removes rows by content hash rather than by path key, and unlike deleteByFileMd5 it leaves
     * the cover cache untouched.
     */
    public void deleteByContentMd5(String contentMd5) {
        try {
            database = getWritableDatabase();
            database.delete(TABLE_NAME, "content_md5=?", new String[]{contentMd5});
        } catch (Exception ex) {
            Logger.debug(ex);
        }
    }

    /**
     * 关闭数据库.
     */
    @Override
    public synchronized void close() {
        // Closes the helper's own handle first, then the static handle captured in onCreate or
        // deleteByContentMd5.
        super.close();

        if (null != database) {
            database.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 table is migrated. The added columns start as null, except delete_flag,
        // which defaults to 0 so that old rows still match the delete_flag = 0 filters in
        // loadRecord and fillCoverInfo.
        if (oldVersion == 1) {
            // If one ALTER fails, the exception is logged and the columns after it are not added.
            try {
                db.execSQL("alter table " + TABLE_NAME + " add short_path text");
                db.execSQL("alter table " + TABLE_NAME + " add file_size long");
                db.execSQL("alter table " + TABLE_NAME + " add content_md5 text");
                db.execSQL("alter table " + TABLE_NAME
                        + " add last_modify_time long");
                db.execSQL("alter table " + TABLE_NAME + " add upload_state int");
                db.execSQL("alter table " + TABLE_NAME + " add lib_root text");
                db.execSQL("alter table " + TABLE_NAME + " add delete_flag int default 0");
                db.setVersion(newVersion);
            } catch (Exception ex) {
                Logger.error("BookShelfCoversDBHelper Error:" + ex.toString());
            }
        }
    }

    /**
     * 根据文件名的MD5值标记为已上传
     *
     * @param arrayMd5List 文件名的MD5值
     */
    public void markUploaded(ArrayList<String> arrayMd5List) {
        // Runs one update per MD5 in the list, each setting upload_state to 1 on every row with
        // that key. An empty list changes nothing, and a failure partway leaves the earlier
        // updates in place.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("upload_state", 1);

            int size = arrayMd5List.size();
            for (int i = 0; i < size; i++) {
                db.update(TABLE_NAME, values, "filename_md5='" + arrayMd5List.get(i) + "'", null);
            }
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
        }
    }


    /**
     * Changes type and cover label on the existing rows for the path and stamps the current time.
     * No row is created when none exists, and the cover cache is not updated.
     */
    public void updateCover(String path, int type, String coverLabel) {
        String md5 = BookShelfPaths.md5(path.toLowerCase());

        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("cover_path", coverLabel);

            Date date = new Date();
            String sDate = dateFormat.format(date);
            values.put("last_modify_time", sDate);

            db.update(TABLE_NAME, values, "filename_md5='" + md5 + "'", null);
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
        }
    }

    /**
     * Returns epoch milliseconds, or -1 when the text is empty or does not match the pattern.
     * Callers compare the result with now, so -1 always leads them to use the current time.
     */
    public long parseTime(String sDate) {
        if (StringUtil.isEmpty(sDate)) {
            return -1;
        }

        Date date;

        try {
            date = dateFormat.parse(sDate);
            return date.getTime();
        } catch (Exception ex) {
            Logger.debug(" error time format " + sDate);
            Logger.debug(ex);
        }

        return -1;
    }

    /**
     * Zero or negative times give null instead of a formatted string.
     */
    public String formatTime(long time) {
        if (time > 0) {
            try {
                Date date = new Date(time);
                return dateFormat.format(date);
            } catch (Exception ex) {
                Logger.debug(ex);
            }
        }

        return null;
    }

    /**
     * 根据新导入的文件夹路径查找所有没有入库的文件并入库.
     */
    public void importDirectory(String oldPath, String newPath) {
        // Registers every file and folder under newPath that has no row yet, using one multi-row
        // statement built as SELECT ... UNION ALL SELECT. For each entry, the existence check and
        // the size use the path under newPath, while the key, short_path and content hash use the
        // mirrored path under oldPath.
        try {
            StringBuffer strInsert = new StringBuffer(
                    "insert into CoversTable(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag)");

            strInsert.append(" select ");

            // Counts the rows appended so far, so that only rows after the first get the UNION ALL
            // joiner.
            int index = 0;
            HashMap<String, String[]> hashMap = findNewFiles(new File(StoragePaths.toFullPath(oldPath)), new File(StoragePaths.toFullPath(newPath)));

            if (hashMap == null || hashMap.size() == 0) {
                return;
            }

            Set<Entry<String, String[]>> entrySet = hashMap.entrySet();
            Iterator<Entry<String, String[]>> iterator = entrySet.iterator();
            HashUtils hashUtil = new HashUtils();

            while (iterator.hasNext()) {
                Entry<String, String[]> entry = iterator.next();
                String key = entry.getKey();
                String[] value = entry.getValue();
                File file = new File(value[1]);

                if (file.exists()) {
                    if (index != 0) {
                        strInsert.append(" union all select ");
                    }

                    // Each row supplies type 0, a null cover label, the quote-escaped storage path
                    // and the file's size.
                    strInsert.append("'").append(key).append("',0,null,'")
                            .append(escapeSql(StoragePaths.toStoragePath(value[0]))).append("',")
                            .append(file.length());

                    // Folders get an empty content hash; files are hashed from the path under
                    // oldPath.
                    String hashValue = "";
                    if (file.isFile()) {
                        String sHashPath = new File(value[0]).getAbsolutePath();
                        hashValue = hashUtil.getFileMd5(sHashPath);
                    }

                    // The time comes from SQLite's clock in local time, in the same yyyy-MM-dd
                    // HH:mm:ss shape that parseTime reads. upload_state and delete_flag start at
                    // 0, and lib_root at 'lib'.
                    strInsert.append(",'" + hashValue + "',datetime('now', 'localtime'),0,'lib',0");

                    index++;
                } else {
                    Logger.error("file not exist !");
                }
            }

            // The statement runs only after the whole string is built, so the new rows go in as
            // one statement; on error the exception is logged.
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return;
            }

            db.execSQL(strInsert.toString());
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Walks newFile recursively and maps, for it and every descendant, MD5 of the lowercased old
     * path to {old path, new path}, building each old path by appending the child's name. Example:
     * oldFile /a/x and newFile /b/x with child y.txt add entries for /a/x and for /a/x/y.txt
     * paired with /b/x/y.txt.
     */
    private void collectFiles(File oldFile, File newFile,
                              HashMap<String, String[]> hashMap) {
        if (newFile.isDirectory()) {
            String strKey = BookShelfPaths.md5(oldFile.getAbsolutePath().toLowerCase());

            hashMap.put(strKey,
                    new String[]{oldFile.getAbsolutePath(), newFile.getAbsolutePath()});

            File[] files = newFile.listFiles();

            // listFiles returns null for a folder it cannot list, and this condition then treats
            // that folder as empty.
            for (int i = 0; files != null && i < files.length; i++) {
                collectFiles(
                        new File(oldFile.getAbsolutePath() + File.separator
                                + files[i].getName()), files[i], hashMap);
            }
        } else {
            String strKey = BookShelfPaths.md5(oldFile.getAbsolutePath().toLowerCase());

            hashMap.put(strKey,
                    new String[]{oldFile.getAbsolutePath(), newFile.getAbsolutePath()});
        }
    }

    /**
     * Returns the collected map minus every key that already has a row, flagged-deleted rows
     * included, since no delete_flag filter is applied. Returns null only when no database is
     * available; after a query error it returns the map as filtered so far.
     */
    private HashMap<String, String[]> findNewFiles(File oldFile, File newFile) {
        HashMap<String, String[]> hashMap = new HashMap<String, String[]>();

        collectFiles(oldFile, newFile, hashMap);

        Cursor c = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return null;
            }

            c = db.query(TABLE_NAME, new String[]{"filename_md5"},
                    null, null, null, null, null);

            if (c != null) {
                int count = c.getCount();

                // An empty table means every collected entry is new.
                if (count == 0) {
                    return hashMap;
                }

                for (int i = 0; i < count; i++) {
                    c.moveToPosition(i);

                    String[] arr = hashMap.get(c.getString(0));

                    if (arr != null) {
                        hashMap.remove(c.getString(0));
                    }
                }

                return hashMap;
            }

            return hashMap;
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        }

        return hashMap;
    }

    /**
     * 重命名该目录下所有文件的文件路径.等同于原书目路径的删除以及新书目的创建
     *
     * @param oldPath 原书目路径
     * @param newPath 新书目路径
     */
    public void renamePaths(String oldPath, String newPath, boolean overwrite) {
        // Both paths must contain '/', because the parent part is cut at the last slash; for
        // oldPath books/a/b the parent is books/a.
        String oldSubfix = oldPath.substring(0, oldPath.lastIndexOf('/'));
        String newSubfix = newPath.substring(0, newPath.lastIndexOf('/'));

        // Any row already at the new key is removed first, which also drops it from the cache, so
        // the copies do not sit beside an older record for that path.
        String md5 = BookShelfPaths.md5(StoragePaths.toFullPath(newPath).toLowerCase());

        /* 删除原先新路径的记录 */
        this.deleteByFileMd5(md5);
        Cursor c = null;

        try {

            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return;
            }

            String condition;
            // Overwrite mode selects only the row whose short_path equals oldPath. Otherwise it
            // selects rows at oldPath or starting with it through a LIKE prefix match, plus the
            // parent folder's row. Live rows only, in both modes.
            if (overwrite) {
                condition = "short_path ='" + escapeSql(oldPath) + "' and delete_flag=0";
            } else {
                condition = "(short_path like '" + escapeSql(oldPath)
                        + "%' or short_path = '" + escapeSql(oldSubfix) + "') and delete_flag=0";
            }
            String[] arrColumn = new String[]{"filename_md5", "type", "cover_path", "short_path", "file_size", "content_md5", "last_modify_time", "upload_state", "lib_root", "delete_flag"};
            c = db.query(TABLE_NAME, arrColumn, condition, null, null, null, null);

            StringBuffer content = new StringBuffer(8192);
            content.append("insert into ");
            content.append(TABLE_NAME);
            content.append("(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag)");
            content.append(" select ");

            if (c != null) {
                int count = c.getCount();

                if (count == 0) {
                    return;
                }

                for (int i = 0; i < count; i++) {
                    c.moveToPosition(i);

                    if (i != 0) {
                        content.append(" union all select ");
                    }

                    String newShortPath;
                    // Rows equal to oldSubfix, and every row in overwrite mode, map to newPath
                    // itself. Other rows get newPath followed by the part of their short_path
                    // after oldPath.
                    if (!overwrite && !c.getString(3).equals(oldSubfix)) {
                        newShortPath = newPath
                                + c.getString(3).substring(
                                oldPath.length());
                    } else {
                        newShortPath = newPath;
                    }

                    // The new key is the MD5 of the lowercased full path built from the new
                    // short_path.
                    String newMd5 = BookShelfPaths.md5(StoragePaths.toFullPath(newShortPath).toLowerCase());

                    content.append('\'').append(newMd5);

                    // The cache follows the move: the old key is dropped and the new key gets the
                    // row's type and cover label. Both calls do nothing until fillCoverInfo has
                    // built the cache.
                    removeFromCache(c.getString(0));
                    cacheCover(newMd5, c.getInt(1), c.getString(2));
                    content.append("',").append(c.getString(1)).append(',');

                    //兼容性处理
                    if (c.isNull(2)) {
                        content.append("null");
                    } else {
                        // Non-null labels are written back as numbers, not as quoted text.
                        content.append(c.getInt(2));
                    }

                    String dateString;
                    content.append(",'").append(escapeSql(newShortPath)).append("',").append(c.getLong(4)).append(",'").append(c.getString(5)).append("','");

                    Date date = new Date();
                    String originalTime = c.getString(6);

                    // Each copy gets a fresh time: now, or one second after the stored time when
                    // that time is still in the future, so the copy never looks older than its
                    // source. An unparseable time gives -1 and therefore now.
                    if (Long.valueOf(parseTime(originalTime)) <= date.getTime()) {
                        dateString = dateFormat.format(date);
                    } else {
                        long time = parseTime(originalTime);

                        Date newDate = new Date(time + 1000);
                        dateString = dateFormat.format(newDate);
                    }

                    // Upload state, library root and delete flag are carried over unchanged, so
                    // copies of live rows stay live.
                    content.append(dateString).append("',").append(c.getInt(7)).append(",'").append(c.getString(8)).append("',").append(c.getInt(9));
                }
            }

            String newContent = content.toString();

            // Copies are inserted before the sources are flagged. The update reuses the selection
            // condition, so the source rows are marked deleted and re-timed rather than removed.
            db.execSQL(newContent);

            String strUpdate = "update CoversTable set delete_flag = 1, last_modify_time = datetime('now', 'localtime')  where " + condition;
            db.execSQL(strUpdate);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Reloads the live row for the path, or blank defaults if there is none, and saves it back
     * with write set to true. This refreshes the size, fills a missing hash and advances the time.
     */
    public void refreshCover(String path) {
        ShelfItem item = new ShelfItem();
        loadRecord(path, item);

        saveRecord(item, path, true);
    }

    /**
     * Fills derived fields from the file, then replaces the row for item.folder by
     * delete-then-insert and refreshes the cache. With write true the time always advances; with
     * write false a stored time is kept, falling back to the file's modification time and only
     * then to now. A null item does nothing, and a missing file skips the file-derived fields but
     * is still written.
     */
    public void saveRecord(ShelfItem item, String path, boolean write) {
        if (item != null) {
            File file = new File(path);

            if (file.exists()) {
                // The content hash is computed only when empty; folders get null.
                if (StringUtil.isEmpty(item.extra)) {
                    if (file.isFile()) {
                        HashUtils hashUtil = new HashUtils();
                        item.extra = hashUtil.getFileMd5(path);
                    } else {
                        item.extra = null;
                    }
                }

                if (!write) {
                    if (StringUtil.isEmpty(item.description)) {
                        Date date = new Date(file.lastModified());
                        item.description = dateFormat.format(date);
                    }
                }

                // The size is refreshed from the file on every save, and folders store 0.
                if (file.isFile()) {
                    item.lastReadTime = file.length();
                } else {
                    item.lastReadTime = 0;
                }
            }

            if (write || StringUtil.isEmpty(item.description)) {
                Date date = new Date();

                if (Long.valueOf(parseTime(item.description)) <= date.getTime()) {
                    item.description = dateFormat.format(date);
                } else {
                    Date newDate = new Date(parseTime(item.description) + 1000);
                    item.description = dateFormat.format(newDate);
                }
            }

            // Any non-empty cover label forces type 2, overriding the item's own type.
            if (!StringUtil.isEmpty(item.coverUrl)) {
                item.type = 2;
            }

            // short_path is recomputed from the given path every time, replacing whatever the
            // loaded row held.
            item.iconUrl = StoragePaths.toStoragePath(path);

            if (StringUtil.isEmpty(item.folder)) {
                item.folder = BookShelfPaths.md5(path.toLowerCase());
            }

            // Deleting first keeps one row per key. deleteByFileMd5 also drops the cache entry,
            // which cacheCover then adds back.
            deleteByFileMd5(item.folder);
            insertRecord(item);

            cacheCover(item.folder, item.type, item.coverUrl);
        }
    }

    /**
     * Cache entries keep the type in count and the cover label in label, matching how
     * fillCoverInfo loads them. Nothing is stored before the cache exists, because fillCoverInfo
     * reads all live rows when it first builds it.
     */
    private void cacheCover(String md5, int type, String coverLabel) {
        if (coverCache != null) {
            ShelfInfo info = new ShelfInfo();
            info.label = coverLabel;
            info.count = type;
            coverCache.put(md5, info);
        }
    }

    public void removeFromCache(String md5) {
        if (coverCache != null) {
            coverCache.remove(md5);
        }
    }

    /**
     * Sets delete_flag to 1 on the path's row through saveRecord, then removes the key that
     * saveRecord has just re-cached; reversing the two steps would leave the deleted row cached. A
     * path with no live row gets a new row that is already flagged deleted.
     */
    public void markDeleted(String path) {
        ShelfItem item = new ShelfItem();

        loadRecord(path, item);
        item.count = 1;

        saveRecord(item, path, true);

        removeFromCache(BookShelfPaths.md5(path.toLowerCase()));
    }

    /**
     * Hard-deletes every row, live or flagged, whose key matches the lowercased path.
     */
    public void deleteByPath(String path) {
        String md5 = BookShelfPaths.md5(path.toLowerCase());
        deleteByFileMd5(md5);
    }

    /**
     * The cache entry is removed only after the delete call returns without throwing.
     */
    public void deleteByFileMd5(String fileMd5) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String condition = "filename_md5='" + fileMd5 + "'";
            db.delete(TABLE_NAME, condition, null);

            removeFromCache(fileMd5);
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
        }
    }

    /**
     * Returns every row as a ShelfItem, including rows whose delete_flag is set. After an error it
     * returns the items read so far.
     */
    public synchronized ArrayList<ShelfItem> loadAll() {
        ArrayList<ShelfItem> list = new ArrayList<ShelfItem>();

        String[] columns = new String[]{"filename_md5", "type", "cover_path",
                "short_path", "file_size", "content_md5", "last_modify_time",
                "upload_state", "lib_root", "delete_flag"};

        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.query(TABLE_NAME, columns, "1==1", null, null, null, null);

            if (c != null) {
                int count = c.getCount();

                for (int i = 0; i < count; i++) {
                    c.moveToPosition(i);
                    ShelfItem item = new ShelfItem();

                    item.folder = c.getString(0);
                    // Numeric columns are read as numbers, so a null in any of them reads as 0.
                    item.type = c.getInt(1);
                    item.coverUrl = c.getString(2);
                    item.iconUrl = c.getString(3);
                    item.lastReadTime = c.getLong(4);
                    item.extra = c.getString(5);
                    item.description = c.getString(6);
                    item.sortIndex = c.getInt(7);
                    item.source = c.getString(8);
                    item.count = c.getInt(9);

                    String newShortPath = StoragePaths.toFullPath(item.iconUrl);

                    // A missing content hash is filled in memory from the file at the full path
                    // but not written back, so it is computed again on each load.
                    if (StringUtil.isEmpty(item.extra)) {
                        File file = new File(newShortPath);

                        if (file.exists() && file.isFile()) {
                            HashUtils hashUtil = new HashUtils();
                            item.extra = hashUtil
                                    .getFileMd5(StoragePaths.toFullPath(item.iconUrl));
                        }
                    }

                    list.add(item);
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Marks every row that shares the content hash as uploaded, so identical files under different
     * paths are marked together.
     */
    public void markUploadedByContentMd5(String contentMd5) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("upload_state", 1);
            db.update(TABLE_NAME, values, "content_md5='" + contentMd5 + "'", null);
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
        }
    }

    /**
     * Stays null until the first fillCoverInfo call. Being static, it is shared by every instance
     * and is not cleared by close.
     */
    private static HashMap<String, ShelfInfo> coverCache;

    /**
     * Builds the cache from live rows on first use, then sets item.fileMd5 and looks it up. When
     * the cached type is non-zero, it copies the type and the parsed label into the item. Returns
     * true whenever an entry exists, even a type-0 one, and false when none exists or the first
     * load throws; the map created before that load stays in place, so later calls do not reload.
     */
    public synchronized boolean fillCoverInfo(BookShelfItemHelper.BookShelfItem item) {
        String path = item.absolutePath;
        ShelfInfo shelfInfo = null;

        if (coverCache == null) {
            coverCache = new HashMap<String, ShelfInfo>();
            Cursor c = null;
            // 列名
            String[] arrCoverColumn = new String[]{"filename_md5", "type",
                    "cover_path"};
            try {
                SQLiteDatabase db = getReadableDatabase();
                c = db.query(TABLE_NAME, arrCoverColumn, "delete_flag = 0", null, null, null, null);

                if (c != null) {
                    int count = c.getCount();
                    if (count > 0) {
                        c.moveToFirst();

                        for (int i = 0; i < count; i++) {
                            shelfInfo = new ShelfInfo();

                            shelfInfo.count = Integer.parseInt(c.getString(1));
                            shelfInfo.label = c.getString(2);
                            String md5 = c.getString(0);

                            coverCache.put(md5, shelfInfo);

                            c.moveToNext();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error("BookShelfDataBase Error" + ex.toString());
                return false;
            } finally {
                if ((c != null) && !c.isClosed()) {
                    c.close();
                }
            }
        }

        item.fileMd5 = BookShelfPaths.md5(path.toLowerCase());
        shelfInfo = coverCache.get(item.fileMd5);

        if (shelfInfo != null) {
            if (shelfInfo.count != 0) {
                item.coverType = shelfInfo.count;
                item.coverIndex = Integer.valueOf(shelfInfo.label);
            }
        }

        return (shelfInfo != null);
    }

    /**
     * 读取该路径对应的item信息
     *
     * @param path 文件路径
     * @param item 读取结果
     * @return 是否存在记录
     */
    public synchronized boolean loadRecord(String path, ShelfItem item) {
        // Reads only a live row for the lowercased path's key. On a hit it copies every column
        // into the item and returns true; otherwise, including on error, it sets only folder, type
        // 0 and an empty cover label and leaves the other fields as they were.
        String md5 = BookShelfPaths.md5(path.toLowerCase());

        Cursor c = null;
        String sql = null;
        // 列名
        String[] arrCoverColumn = new String[]{"type", "cover_path",
                "file_size", "content_md5", "short_path", "last_modify_time",
                "lib_root", "delete_flag", "upload_state"};
        try {
            SQLiteDatabase db = getReadableDatabase();
            sql = "delete_flag = 0 And filename_md5='" + md5 + "'";
            c = db.query(TABLE_NAME, arrCoverColumn, sql, null, null, null, null);
            if ((c != null) && (c.getCount() > 0)) {
                c.moveToFirst();

                item.folder = md5;
                item.type = Integer.parseInt(c.getString(0));
                item.coverUrl = c.getString(1);
                item.lastReadTime = c.getLong(2);
                item.extra = c.getString(3);
                item.iconUrl = c.getString(4);
                item.description = c.getString(5);
                item.source = c.getString(6);
                item.count = c.getInt(7);
                item.sortIndex = c.getInt(8);

                //兼容性处理
                if (!TextUtils.isEmpty(item.coverUrl)) {
                    // Labels above 10 are lowered by 3 in the returned item only, and the stored
                    // row is unchanged: label 13 reads as 10, while 10 stays 10.
                    if (Integer.parseInt(item.coverUrl) > 10)
                        item.coverUrl = Integer.parseInt(item.coverUrl) - 3 + "";
                }
                return true;
            } else {
                item.folder = md5;
                item.type = 0;
                item.coverUrl = "";
            }
        } catch (Exception ex) {
            Logger.error("BookShelfDataBase Error" + ex.toString());
            item.folder = md5;
            item.type = 0;
            item.coverUrl = "";
        } finally {
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        }

        return false;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, turning it's
        // into it''s. A null input returns null.
        return value == null ? null : value.replace("'", "''");
    }
}
