package com.tormelin.bookread.text;

import android.os.AsyncTask;
import com.tormelin.changdulib.Logger;

class ViewerInitTask extends AsyncTask<Object, Object, Object> {
    final ViewerActivity activity;

    ViewerInitTask(ViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs loadChapterContent on the background thread; the result is always null. A failed load
     * is logged.
     */
    protected Object doInBackground(Object... params) {
        try {
            activity.loadChapterContent(true);
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }
}
