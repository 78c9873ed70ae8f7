package com.tormelin.bookshelf;

import android.os.AsyncTask;

/**
 * Takes a shelf item whose file is gone off the shelf: its record is marked deleted.
 */
class MissingFileTask extends AsyncTask<Void, Void, Void> {
    final String path;

    MissingFileTask(String path) {
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BookShelfItemHelper.removeItem(path, false);
        return null;
    }
}
