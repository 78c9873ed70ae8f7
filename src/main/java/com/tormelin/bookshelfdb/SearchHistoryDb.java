/*
 * Keeps the user's search history in a private SQLite table whose rows hold the text and the time
 * it was last saved. saveHistory relies on countMatches to choose between inserting a new row and
 * refreshing an existing one, and queryHistory lists entries either newest first or, when
 * filtered, alphabetically. removeHistory and clearHistory delete by exact text or delete
 * everything. Every query method catches its exceptions and returns 0 or null instead.
 */
package com.tormelin.bookshelfdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;

public class SearchHistoryDb {
    private final String TABLE_NAME = "search_history_info";
    private final String ID_COLUMN = "id";
    private final String CONTENT_COLUMN = "content";
    private final String DATE_COLUMN = "date";

    /**
     * Static, so all instances share the connection opened by the latest constructor and cleared
     * by close.
     */
    private static SQLiteDatabase db;

    public SearchHistoryDb() {
        openDb(); // open database
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("create table if not exists ");
        sbSQL.append(TABLE_NAME);
        sbSQL.append("(");
        sbSQL.append(ID_COLUMN).append(" integer primary key,");
        sbSQL.append(CONTENT_COLUMN).append(" varchar,");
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
            // The database file takes the same name as its table.
            db = ApplicationInit.appContext.openOrCreateDatabase(TABLE_NAME,
                    Context.MODE_PRIVATE, null);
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
            // With db cleared, any later query throws inside its try block, which logs the error
            // and returns that method's default, 0 or null.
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
     * Example: keyword "abc" with fuzzy true runs select count(t.id) from search_history_info t
     * where t.content like ? with argument "%abc%"; fuzzy false uses =? with "abc". An empty or
     * null keyword drops the where clause and counts every row.
     */
    public synchronized int countMatches(String keywork, boolean fuzzy) {
        int result = 0;
        boolean isNull = TextUtils.isEmpty(keywork);
        String query = "select count(t." + ID_COLUMN + ") from "
                + TABLE_NAME
                + " t $0"
                .replace("$0",
                        isNull ? "" : "where t." + CONTENT_COLUMN
                                + (fuzzy ? " like ?" : "=?"));
        Cursor cursor = null;
        try {
            // Without a where clause there is no placeholder, so no argument array is passed.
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
     * Get all history, or the items containing the keyword if one is given.
     */
    public synchronized String[] queryHistory(String keywork) {
        String[] history = null;
        Cursor cursor = null;
        try {
            // The unfiltered list is ordered by date descending so the most recently saved search
            // comes first; a filtered list is sorted by text ascending instead.
            if (TextUtils.isEmpty(keywork)) {
                cursor = db.query(TABLE_NAME, new String[]{CONTENT_COLUMN},
                        null, null, null, null, DATE_COLUMN + " desc");
            } else {
                cursor = db.query(TABLE_NAME, new String[]{CONTENT_COLUMN},
                        CONTENT_COLUMN + " like ?",
                        new String[]{"%" + keywork + "%"}, null, null,
                        CONTENT_COLUMN + " asc");
            }
            if (cursor != null) {
                // The array is sized to the row count, so no matches give an empty array, while an
                // exception returns null.
                history = new String[cursor.getCount()];
                cursor.moveToFirst();
                int index = 0;
                while (!cursor.isAfterLast()) {
                    history[index] = cursor.getString(0);
                    cursor.moveToNext();
                    index++;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return history;
    }

    /**
     * Save one history item.
     *
     * @return 1 if the item was inserted, the number of updated rows otherwise, 0 on failure.
     */
    public synchronized int saveHistory(String history) {
        int ret = 0;
        if (!TextUtils.isEmpty(history)) {
            try {
                ContentValues content = new ContentValues();
                content.put(CONTENT_COLUMN, history);
                content.put(DATE_COLUMN, System.currentTimeMillis());
                // An exact-text match is checked first so repeating a search never adds a
                // duplicate row; the update instead refreshes its date, moving it to the top of
                // the unfiltered list.
                if (countMatches(history, false) == 0) {
                    db.insert(TABLE_NAME, null, content);
                    ret = 1;
                } else {
                    ret = db.update(TABLE_NAME, content, CONTENT_COLUMN + "=?",
                            new String[]{history});
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return ret;
    }

    /**
     * remove one history item.
     */
    public synchronized int removeHistory(String history) {
        if (!TextUtils.isEmpty(history)) {
            try {
                // Returns the number of rows deleted, which is 0 when no row matches the exact
                // text.
                return db.delete(TABLE_NAME, CONTENT_COLUMN + "=?",
                        new String[]{history});
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return 0;
    }

    public synchronized int clearHistory() {
        int ret = 0;
        try {
            // A null where clause deletes every row, and the returned value is how many were
            // removed.
            ret = db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Logger.e(e);
        }
        return ret;
    }
}
