/*
 * Applies a finished batch download on the UI thread: it turns on autoScroll, then shows the page
 * at the downloader's start chapter index, or reloads the current chapter.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.chapterdownload.PagedChapterDownloader;

class BatchResultRunnable implements Runnable {
    final BatchLoadCallback outer;
    final boolean success;
    final ChapterAdvancer result;

    BatchResultRunnable(BatchLoadCallback outer, boolean success, ChapterAdvancer result) {
        this.outer = outer;
        this.success = success;
        this.result = result;
    }

    @Override
    public void run() {
        this.outer.activity.autoScroll = true;
        // Failure, a null task or any advancer other than PagedChapterDownloader falls back to
        // reloading the current chapter.
        if (this.success && this.result != null && (this.result instanceof PagedChapterDownloader)) {
            this.outer.activity.refreshChapterPage(((PagedChapterDownloader) this.result).getStartChapterIndex());
        } else {
            this.outer.activity.reloadCurrentChapter();
        }
    }
}
