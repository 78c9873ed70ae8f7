/*
 * AsyncTask holding a path; its background step builds a File from that path and returns null.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.io.File;

final class PrepareFileTask extends AsyncTask<Void, Integer, Void> {
    final String path;

    PrepareFileTask(String path) {
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File file = new File(path);
        return null;
    }
}
