package com.tormelin.bookread.text;

import com.tormelin.lib.netreader.NovelChargeInfo;

/**
 * Posted to the UI thread; starts the full-book purchase for the current book.
 */
class ChargeRunnable implements Runnable {
    final ChapterLoadThread loadThread;
    final NovelChargeInfo info;

    ChargeRunnable(ChapterLoadThread loadThread, NovelChargeInfo info) {
        this.loadThread = loadThread;
        this.info = info;
    }

    @Override
    public void run() {
        new BuyAllTask(loadThread.activity, loadThread.activity.bookId, loadThread.activity.getBookName(), 0, new BuyBookCallback(this)).execute();
    }
}
