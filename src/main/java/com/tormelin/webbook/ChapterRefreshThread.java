/*
 * Builds the activity's chapter pages on a background thread, then posts a DOWNLOAD_REQUEST_CODE
 * message to the activity's handler once building returns.
 */
package com.tormelin.webbook;

import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.Logger;

class ChapterRefreshThread extends Thread {
    final WebBookChapterActivity activity;

    ChapterRefreshThread(WebBookChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Looper.prepare throws if this thread already has a Looper; that failure is only
            // logged, so page building still runs.
            Looper.prepare();
        } catch (Exception exception) {
            Logger.e(exception);
        }

        activity.buildChapterPages();
        // With no handler, nothing is told that building finished.
        if (activity.handler != null) {
            Message msg = new Message();
            msg.what = WebBookChapterActivity.DOWNLOAD_REQUEST_CODE;
            activity.handler.sendMessage(msg);
        }
    }
}
