/*
 * On a worker thread, moves every item in the activity's pending delete list into the folder given
 * at construction via moveItemToClass, then empties that list. On the UI thread it shows a waiting
 * indicator first. Afterwards it refreshes the shelf, leaves edit mode, calls
 * refreshLayoutListener, clears isBatchOperating and hides the indicator.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

class DeleteTask extends AsyncTask<Void, Integer, Boolean> {

    final BookShelfActivity activity;

    final String folder;

    DeleteTask(BookShelfActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return deleteItems(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteDone(result);
    }

    protected Boolean deleteItems(Void... params) {
        BookShelfItem items = null;
        for (int i = 0; i < activity.getDelItems().size(); i++) {
            items = activity.getDelItems().get(i);
            activity.moveItemToClass(items, folder);
        }
        // The list is cleared only after the loop, so indices stay stable while iterating; it is
        // the activity's own list, so every later reader sees it empty.
        activity.getDelItems().clear();
        return true;
    }

    protected void onDeleteDone(Boolean result) {
        super.onPostExecute(result);
        activity.refreshShelf(true);
        activity.setEditMode(false);
        activity.refreshLayoutListener();
        activity.isBatchOperating = false;
        activity.hideWaiting();
    }

}
