/*
 * Removes a given list of shelf items. On a worker thread, each item either has its matching
 * download cancelled or has voice playback stopped and is written through BookShelfPaths. When an
 * item's class becomes empty, the UI handler is asked to deal with the parent entry. On the UI
 * thread a waiting indicator wraps the work; afterwards the passed list is cleared, the shelf is
 * refreshed, and the screen either leaves edit mode or shows the empty panel.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.os.Message;

import com.tormelin.AppConfig2;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.realvoice.VoiceConfig;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

import java.util.ArrayList;
import java.util.List;

class ItemsMoveTask extends AsyncTask<Integer, Integer, Boolean> {

    final BookShelfActivity activity;

    final List<BookShelfItem> items;

    ItemsMoveTask(BookShelfActivity activity, List<BookShelfItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return moveItems(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onMoveDone(result);
    }

    protected Boolean moveItems(Integer... params) {
        String bookId = null;
        DownloadData readObj = null;
        BookShelfItem items = null;
        for (int i = 0; i < this.items.size(); i++) {
            // The bound comes from the activity's shelf list, not from the list being processed.
            // For example, three items against a shelf of two entries processes only indices 0 and
            // 1; a null shelf list skips every item.
            if (activity.getBookshelfItems() == null || i >= activity.getBookshelfItems().size())
                continue;

            bookId = this.items.get(i).fileName;
            readObj = activity.findDownloadData(bookId);
            // An item that has download data only gets its download task cancelled; the playback
            // and write steps in the else branch do not run for it.
            if (readObj != null) {
                try {
                    activity.downloadService.cancelTask(readObj.getType(),
                            readObj.getPackName());
                } catch (Exception e) {
                    Logger.e(e);
                }
            } else {
                items = this.items.get(i);
                RequestPlayStateReceiver.requestPlayState(activity, items.bookId);
                VoiceConfig.setPlaying(items.bookId, false);

                // With the delete-check flag on, the flag itself is passed; otherwise the third
                // argument is BookShelfActivity.matchesSuffix applied to the item's absolute path.
                if (activity.showDeleteCheck) {
                    BookShelfPaths.writeItem(items, activity.bookmarkDao, activity.historyDb, activity.showDeleteCheck);
                } else {
                    BookShelfPaths.writeItem(items, activity.bookmarkDao, activity.historyDb, BookShelfActivity.matchesSuffix(items.absolutePath));
                }
                ArrayList<BookShelfItem> tmps = BookShelfItemHelper.getItems(items.bookClass, false);
                // 所在分类已空时通知主线程处理上级条目
                if (!AppConfig2.rootTitle.equals(items.bookClass) && (tmps == null || tmps.size() == 0)) {
                    // Sends message what 0 with the parent book item as obj. The root title class
                    // is excluded by the condition above, so it is never reported even when it is
                    // empty.
                    Message message = activity.uiHandler.obtainMessage(0, items.getParentBookItem());
                    activity.uiHandler.sendMessage(message);
                }
            }
        }
        return null;
    }

    protected void onMoveDone(Boolean result) {
        super.onPostExecute(result);
        activity.hideWaiting();
        items.clear();
        activity.refreshShelf(true);
        // The branch reads the shelf after refreshShelf(true), so removing the last book leads to
        // the empty panel and a refresh request instead of leaving edit mode.
        if (activity.getBookshelfItems().size() != 0) {
            activity.setEditMode(false);
            activity.refreshLayoutListener();
            activity.updateTitle();
        } else {
            activity.showEmptyPanel();
            activity.requestRefresh();
        }

    }

}
