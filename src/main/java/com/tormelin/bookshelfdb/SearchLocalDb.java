/*
 * Stores local search content strings in a private SQLite table, with each row's text and the time
 * it was last saved. saveLocal uses countMatches to insert new text or refresh the date of
 * existing text, so each text appears once. queryContents returns either everything newest first
 * or a filtered list sorted by text, and queryPage returns one window of rows using limit with an
 * offset. removeLocal and clearLocal delete by exact text or delete all rows, and every method
 * catches its own exceptions.
 */
package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;

public class SearchLocalDb {
    private final String TABLE_NAME = "search_local_info";

    private final String ID_COLUMN = "id";
    private final String CONTENT_COLUMN = "content";
    private final String TYPE_COLUMN = "type";
    private final String VERSION_COLUMN = "version";
    private final String DATE_COLUMN = "date";

    /**
     * Static, so every instance shares the connection opened by the most recent constructor and
     * cleared by close.
     */
    private static SQLiteDatabase db;

    public SearchLocalDb() {
        openDb(); // open database
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("create table if not exists ");
        sbSQL.append(TABLE_NAME);
        sbSQL.append("(");
        sbSQL.append(ID_COLUMN).append(" integer primary key,");
        sbSQL.append(CONTENT_COLUMN).append(" varchar,");
        // saveLocal never writes the version column, so rows inserted through this class leave it
        // NULL.
        sbSQL.append(VERSION_COLUMN).append(" integer,");
        sbSQL.append(DATE_COLUMN).append(" long);");

        Logger.log(sbSQL);

        try {
            db.execSQL(sbSQL.toString());
        } catch (Exception ex) {
            Logger.e(ex);
        }

    }

    private synchronized void openDb() {
        try {
            // The database file is named after the table.
            db = ApplicationInit.appContext.openOrCreateDatabase(TABLE_NAME, Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    public synchronized void close() {
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            db = null;
        }
    }

    public synchronized void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Builds the same query shape as in the history store: an empty keyword counts all rows,
     * otherwise it counts exact matches or, when fuzzy, rows whose content contains the keyword
     * via like with %keyword%.
     */
    public synchronized int countMatches(String keywork, boolean fuzzy) {
        int result = 0;
        boolean isNull = TextUtils.isEmpty(keywork);
        String query = "select count(t." + ID_COLUMN + ") from "
                + TABLE_NAME
                + " t $0"
                .replace(
                        "$0",
                        isNull ? "" : "where t." + CONTENT_COLUMN
                                + (fuzzy ? " like ?" : "=?"));
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query,
                    isNull ? null : new String[]{fuzzy ? "%" + keywork + "%"
                            : keywork});
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Get all contents, or the ones containing the keyword if one is given.
     */
    public synchronized String[] queryContents(String keywork) {
        String[] contents = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(keywork)) {
                // The unfiltered read orders by date descending so recent content comes first; the
                // filtered read orders by content ascending.
                cursor = db.query(TABLE_NAME, new String[]{CONTENT_COLUMN}, null, null, null, null, DATE_COLUMN + " desc");
            } else {
                cursor = db.query(TABLE_NAME, new String[]{CONTENT_COLUMN}, CONTENT_COLUMN + " like ?",
                        new String[]{"%" + keywork + "%"}, null, null,
                        CONTENT_COLUMN + " asc");
            }
            if (cursor != null) {
                // No matching rows give an empty array; an exception leaves contents null.
                contents = new String[cursor.getCount()];
                cursor.moveToFirst();
                int index = 0;
                while (!cursor.isAfterLast()) {
                    contents[index] = cursor.getString(0);
                    cursor.moveToNext();
                    index++;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return contents;
    }

    /**
     * Get one page of contents, filtered by the keyword if one is given.
     */
    public synchronized String[] queryPage(String keywork, int page, int pageSize) {
        // Starts as an empty array, so a failing query here still returns an empty array rather
        // than null.
        String[] contents = new String[0];
        Cursor cursor = null;
        try {
            // Emptiness is checked before Utils.escapeRegex runs, so the original keyword decides
            // whether a where clause is added.
            boolean isNull = TextUtils.isEmpty(keywork);
            keywork = Utils.escapeRegex(keywork);
            // Page numbers start at 0: page 2 with pageSize 20 binds offset 40 and count 20,
            // returning rows 41 through 60; with no order by, rows come back in the order SQLite
            // supplies.
            cursor = db.rawQuery("select t.$0 from $1 t $2 limit ?, ?"
                    .replace("$0", CONTENT_COLUMN)
                    .replace("$1", TABLE_NAME)
                    .replace("$2", isNull ? "" : "where t.content like ? escape '\\'"),
                    isNull ? new String[]{Integer.toString(page * pageSize), Integer.toString(pageSize)}
                            : new String[]{"%" + keywork + "%", Integer.toString(page * pageSize), Integer.toString(pageSize)});
            if (cursor != null) {
                contents = new String[cursor.getCount()];
                cursor.moveToFirst();
                int index = 0;
                while (!cursor.isAfterLast()) {
                    contents[index] = cursor.getString(0);
                    cursor.moveToNext();
                    index++;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return contents;
    }

    /**
     * Save one content item.
     *
     * @return 1 if the item was inserted, the number of updated rows otherwise, 0 on failure.
     */
    public synchronized int saveLocal(String content) {
        int ret = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                ContentValues values = new ContentValues();
                values.put(CONTENT_COLUMN, content);
                values.put(DATE_COLUMN, System.currentTimeMillis());

                // An exact match is checked first so the same text is stored once; saving it again
                // only refreshes its date, moving it to the top of the unfiltered list.
                if (countMatches(content, false) == 0) {
                    db.insert(TABLE_NAME, null, values);
                    ret = 1;
                } else {
                    ret = db.update(TABLE_NAME, values, CONTENT_COLUMN + "=?",
                            new String[]{content});
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return ret;
    }

    /**
     * remove one content item.
     */
    public synchronized int removeLocal(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                // Returns how many rows held exactly this text; an empty text, or a failure,
                // returns 0.
                return db.delete(TABLE_NAME, CONTENT_COLUMN + "=?",
                        new String[]{content});
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return 0;
    }

    public synchronized int clearLocal() {
        int ret = 0;
        try {
            // Deletes every row and returns how many were removed, or 0 if the delete throws.
            ret = db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Logger.e(e);
        }
        return ret;
    }
}
