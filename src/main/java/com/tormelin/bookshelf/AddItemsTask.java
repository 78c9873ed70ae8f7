/*
 * Refreshes cached covers for a list of shelf items off the UI thread, then redraws the activity's
 * pager and list adapters if any cover changed. Folder items and file items take different refresh
 * calls on the shared BookShelfCoverCache singleton. The results are OR-ed, so one changed cover
 * is enough to trigger the redraw.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class AddItemsTask extends AsyncTask<Void, Void, Boolean> {
    final BookShelfActivity activity;
    final List<BookShelfItemHelper.BookShelfItem> list;

    AddItemsTask(BookShelfActivity activity, List<BookShelfItemHelper.BookShelfItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isNeedrefresh = false;
        // The non-short-circuit |= keeps refreshing every remaining item even after one has
        // already reported a change.
        for (BookShelfItemHelper.BookShelfItem item : this.list) {
            if (item.isClass()) {
                isNeedrefresh |= BookShelfCoverCache.getInstance().refreshFolderCover((Context) this.activity, item);
            } else {
                isNeedrefresh |= BookShelfCoverCache.getInstance().refreshFileCover(this.activity, item);
            }
        }
        return Boolean.valueOf(isNeedrefresh);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result != null && Boolean.valueOf(result.toString()).booleanValue()) {
            // Either adapter may be null, so each one is checked and refreshed separately.
            if (this.activity.shelfPagerAdapter != null) {
                this.activity.shelfPagerAdapter.notifyDataSetChanged();
            }
            if (this.activity.listAdapter != null) {
                this.activity.listAdapter.notifyDataSetChanged();
            }
        }
    }
}
