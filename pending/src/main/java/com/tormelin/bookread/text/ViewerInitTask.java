package com.tormelin.bookread.text;

import android.os.AsyncTask;

class ViewerInitTask extends AsyncTask<Object, Object, Object> {
    final ViewerActivity activity;

    ViewerInitTask(ViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs loadChapterContent on the background thread; the result is always null.
     */
    protected Object doInBackground(Object... params) {
        activity.loadChapterContent(true);
        return null;
    }
}
