/*
 * Reacts to the outcome of the whole-book purchase that ChargeRunnable starts. A cancel clears the
 * reader's waiting state and redraws. A success records a chapter-data request, then runs
 * BuyBookTask, whose completion moves the reader to the next page.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.Utils;

class BuyBookCallback implements BuyAllTask.Callback {
    final ChargeRunnable runnable;

    BuyBookCallback(ChargeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel() {
        runnable.loadThread.activity.hideWaiting();
        if (runnable.loadThread.activity.textDraw != null) {
            runnable.loadThread.activity.textDraw.setWaiting(false);
            runnable.loadThread.activity.textDraw.redraw();
        }
    }

    @Override
    public void onSuccess(ProtocolData.BuyFullBookResponse resultData) {
        // The dstat value is read from the key_primeval_url intent extra.
        BookChapterRequest.requestChapterData(runnable.loadThread.activity.bookId, BookChapterRequest.DO_TYPE_FIVE, BookChapterRequest.TYPE_ZERO, Utils.getUrlParam(runnable.loadThread.activity.getIntent().getStringExtra("key_primeval_url"), "dstat"), "", "");
        // Runs on AsyncTask's shared thread pool instead of the default serial executor, so it is
        // not queued behind other tasks.
        new BuyBookTask(this, runnable.loadThread.activity, runnable.loadThread.activity.bookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
