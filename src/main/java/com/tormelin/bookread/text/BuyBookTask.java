/*
 * Completes a whole-book purchase by paging forward once PaymentTask's own post-execute step has
 * run.
 */
package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;

class BuyBookTask extends PaymentTask {
    final BuyBookCallback callback;

    BuyBookTask(BuyBookCallback callback, BaseActivity act, String bookId) {
        super(act, bookId);
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Uses the load thread's paging flags; force-load comes from the charge info and is false
        // without it.
        callback.runnable.loadThread.activity.gotoNextPage(false, callback.runnable.loadThread.autoScroll, callback.runnable.loadThread.autoPlayBook, callback.runnable.loadThread.needAnim, callback.runnable.info != null ? callback.runnable.info.isForceLoadNextChapter() : false);
    }
}
