/*
 * Adds a book to the shelf's download items on a background thread, then back on the main thread
 * toasts R.string.already_add_shelf if the owning action still has an activity, and refreshes the
 * open shelf screen if one exists. Construct it with the book's id, name and url and call execute
 * once, since an AsyncTask instance cannot be run a second time.
 */
package com.tormelin.zone.ndaction;

import android.os.AsyncTask;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.ResourceUtil;

class AddToShelfTask extends AsyncTask<Void, Void, Void> {
    final PushToShelfNdAction owner;
    final String bookId;
    final String bookName;
    final String bookUrl;

    AddToShelfTask(PushToShelfNdAction owner, String bookId, String bookName, String bookUrl) {
        this.owner = owner;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookUrl = bookUrl;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return insertItem(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyAdded(result);
    }

    /**
     * Runs on the worker thread through doInBackground. The params are unused, and the result is
     * always null.
     */
    protected Void insertItem(Void... params) {
        BookShelfItemHelper.addDownloadItem(bookId,
                bookName,
                bookUrl);
        return null;
    }

    /**
     * Runs on the main thread after insertItem has finished, so the shelf refresh sees the newly
     * added item. The result argument is always null.
     */
    protected void notifyAdded(Void result) {
        if (owner.getActivity() != null) {
            ToastUtil.show(ResourceUtil
                    .getString(R.string.already_add_shelf));
        }

        if (BookShelfActivity.INSTANCE != null) {
            BookShelfActivity.INSTANCE.refreshShelf(false);
        }
    }
}
