/*
 * Gathers books from three reading-history queries on a background thread, then hands cached and
 * remote update information to the chapter update checker to reconcile. The merged cursor yields a
 * map from book id to a fresh UpdateItem, plus two comma-joined id lists, one plain and one
 * single-quoted. The quoted list goes to queryUpdates, and the plain list, optionally extended by
 * BookShelfItemHelper, goes to fetchRemoteUpdates. diffAndSchedule then combines the map with both
 * results, and the optional listener is notified last, on this same thread.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.database.MergeCursor;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.Logger;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

class ShelfLoadThread extends Thread {
    final ChapterUpdateChecker checker;
    final boolean loadLocal;
    final ChapterUpdateChecker.UpdateCallback updateListener;

    ShelfLoadThread(ChapterUpdateChecker checker, boolean z, ChapterUpdateChecker.UpdateCallback updateCallback) {
        this.checker = checker;
        this.loadLocal = z;
        this.updateListener = updateCallback;
    }

    @Override
    public void run() {
        HistoryDb historyDb = DbManager.getReadRecordDb();
        Cursor cursor = null;
        HashMap<String, ChapterUpdateChecker.UpdateItem> bookMap = null;
        StringBuffer idBuilder = null;
        StringBuffer nameBuilder = null;
        int count = 0;
        try {
            Cursor onlineCursor = historyDb.queryOnlineHistoryByBooks(null);
            Cursor voiceCursor = historyDb.queryVoiceHistory();
            Cursor realBookCursor = historyDb.queryFlaggedHistory();
            Cursor[] cursors = new Cursor[3];
            cursors[0] = onlineCursor;
            cursors[1] = voiceCursor;
            cursors[2] = realBookCursor;
            // MergeCursor returns the three results one after another. A book id found in more
            // than one query keeps only its later row in bookMap, but it still appears twice in
            // both id lists.
            cursor = new MergeCursor(cursors);
            if (cursor != null) {
                count = cursor.getCount();
            }
            if (count > 0) {
                bookMap = new HashMap<>();
                idBuilder = new StringBuffer();
                nameBuilder = new StringBuffer();
                cursor.moveToFirst();
                // Column 11 supplies the id, with RealVoiceActivity.BOOK_SUFFIX removed. Column 14
                // supplies the URL from which Utils derives the display name.
                String bookId = cursor.getString(11).replace(RealVoiceActivity.BOOK_SUFFIX, "");
                idBuilder.append(bookId);
                // For ids a, b and c the quoted list becomes 'a','b','c' and the plain list
                // becomes a,b,c.
                nameBuilder.append("'");
                nameBuilder.append(bookId);
                nameBuilder.append("'");
                String url = cursor.getString(14);
                bookMap.put(bookId, this.checker.new UpdateItem(bookId, 0L, null, false, Utils.getBookNameFromUrl(url), url));
                cursor.moveToNext();
                // The first row is handled before the loop so that a separator is written only
                // before each later id.
                int i = 1;
                while (i < count) {
                    bookId = cursor.getString(11).replace(RealVoiceActivity.BOOK_SUFFIX, "");
                    idBuilder.append(',').append(bookId);
                    nameBuilder.append(",");
                    nameBuilder.append("'");
                    nameBuilder.append(bookId);
                    nameBuilder.append("'");
                    url = cursor.getString(14);
                    bookMap.put(bookId, this.checker.new UpdateItem(bookId, 0L, null, false, Utils.getBookNameFromUrl(url), url));
                    cursor.moveToNext();
                    i++;
                }
            }
        } catch (Exception e) {
            // A failure partway through is only logged, and whatever the lists and map hold so far
            // is still used below.
            Logger.error(e);
        } finally {
            try {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // With no rows, bookMap and both strings stay null, and the checker calls below still run
        // with those nulls.
        String ids = idBuilder != null ? idBuilder.toString() : null;
        String quotedIds = nameBuilder != null ? nameBuilder.toString() : null;
        ArrayList cacheList = this.checker.queryUpdates(quotedIds);
        // With loadLocal set, the helper's result for the quoted ids is appended to the plain
        // list, or used alone when that list is null; otherwise only the plain ids are sent.
        String query = this.loadLocal ? ids == null ? BookShelfItemHelper.getBookName(quotedIds) : ids + BookShelfItemHelper.getBookName(quotedIds) : ids;
        this.checker.diffAndSchedule(bookMap, this.checker.fetchRemoteUpdates(query), cacheList);
        if (this.updateListener != null) {
            this.updateListener.onUpdated();
        }
    }
}
