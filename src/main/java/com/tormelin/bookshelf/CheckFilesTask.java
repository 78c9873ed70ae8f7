/*
 * Runs a background pass over every shelf record. On the worker thread it queries all items from
 * the data manager and, for each file-backed item whose file no longer exists, calls
 * BookShelfPaths.writeItem with the flag true. On the UI thread a waiting indicator is shown
 * before the pass; afterwards the shelf is refreshed and the indicator hidden.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.util.ArrayList;

class CheckFilesTask extends AsyncTask<Void, Integer, Boolean> {

    final BookShelfActivity activity;

    CheckFilesTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkFiles(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCheckDone(result);
    }

    protected Boolean checkFiles(Void... params) {
        ArrayList<BookShelfItemHelper.BookShelfItem> items = activity.dataManager.queryAll();
        boolean ok = true;
        // A null query result means there is nothing to check, and the result stays true.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // The try sits inside the loop, so a failing item sets the result to false but the
                // remaining items are still checked.
                try {
                    BookShelfItemHelper.BookShelfItem item = items.get(i);
                    if (item.isFile() && !item.fileExists()) {
                        BookShelfPaths.writeItem(item, activity.bookmarkDao, activity.historyDb, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        return ok;
    }

    protected void onCheckDone(Boolean result) {
        super.onPostExecute(result);
        activity.refreshShelf(true);
        activity.hideWaiting();
    }

}
