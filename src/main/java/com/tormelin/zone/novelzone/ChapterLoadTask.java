/*
 * Builds and starts a chapter downloader from the book, source and range fields of the activity
 * reached through the ChapterMenuListener. Mode 0 starts a ChapterDownloadTask itself, on
 * downloadCallback. Mode 2 runs a ChapterBatchDownloader through startAdvancer. Any other mode
 * runs a PagedChapterDownloader through startAdvancer. Both advancer paths report to
 * purchaseCallback, and any exception is logged rather than thrown.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.Logger;
import com.tormelin.zone.chapterdownload.ChapterBatchDownloader;
import com.tormelin.zone.chapterdownload.ChapterDownloadTask;
import com.tormelin.zone.chapterdownload.PagedChapterDownloader;

class ChapterLoadTask implements Runnable {
    final int mode;
    final String chapterKey;
    final ChapterMenuListener loader;
    final ROChapterActivity.ChapterDownload range;

    ChapterLoadTask(ChapterMenuListener loader, int mode, ROChapterActivity.ChapterDownload range, String chapterKey) {
        this.loader = loader;
        this.mode = mode;
        this.range = range;
        this.chapterKey = chapterKey;
    }

    @Override
    public void run() {
        PagedChapterDownloader downloader;
        try {
            if (this.mode == 0) {
                ChapterDownloadTask downloadTask = new ChapterDownloadTask(loader.activity.bookId, loader.activity.bookName);
                downloadTask.setActivity(loader.activity);
                downloadTask.setBookInfo(loader.activity.chaptersUrl, loader.activity.siteId, loader.activity.sourceUrl);
                downloadTask.setCallback(loader.activity.downloadCallback);
                downloadTask.loadChapters(loader.activity.originalChapters, loader.activity.lastUrl);
                downloadTask.start();
                return;
            }
            if (this.mode == 2) {
                ChapterBatchDownloader batchDownloader = new ChapterBatchDownloader(loader.activity.bookId, loader.activity.bookName);
                batchDownloader.setActivity(loader.activity);
                batchDownloader.setBookInfo(loader.activity.chaptersUrl, loader.activity.siteId, loader.activity.sourceUrl);
                // The range comes from the activity's current position; a null readConfig gives a
                // record count of 0.
                batchDownloader.setRange(loader.activity.startOffset, loader.activity.startChapter, loader.activity.pageCount, loader.activity.readConfig != null ? loader.activity.readConfig.getRecordCount() : 0);
                // retryCount takes the mode value, which is always 2 in this branch.
                batchDownloader.retryCount = this.mode;
                batchDownloader.setCallback(loader.activity.purchaseCallback);
                batchDownloader.loadChapters(loader.activity.originalChapters, loader.activity.lastUrl);
                loader.activity.startAdvancer(batchDownloader, this.mode);
                return;
            }
            ROChapterActivity.ChapterDownload range = this.range;
            // On a TROChapterActivity with no range given and the position still at offset 0 of
            // chapter 1, new ChapterDownload(1, 0, true) is used instead. Otherwise the given
            // range, possibly null, is kept, as it is for every other activity.
            if (loader.activity instanceof TROChapterActivity) {
                if (this.range != null || loader.activity.startOffset != 0 || loader.activity.startChapter != 1) {
                    range = this.range;
                } else {
                    range = new ROChapterActivity.ChapterDownload(1, 0, true);
                }
            }
            downloader = new PagedChapterDownloader(loader.activity.bookId, loader.activity.bookName);
            downloader.setActivity(loader.activity);
            // Finished is true only when a range exists and its isCharged flag is set.
            downloader.setFinished(range != null && range.isCharged);
            downloader.setBookId(this.chapterKey);
            downloader.setBookInfo(loader.activity.chaptersUrl, loader.activity.siteId, loader.activity.sourceUrl);
            // With a range, the offset and page come from it; without one, they come from
            // startOffset and startChapter.
            downloader.setRange(range != null ? range.chapterOffset : loader.activity.startOffset, range != null ? range.chapterPage : loader.activity.startChapter, loader.activity.pageCount, loader.activity.readConfig != null ? loader.activity.readConfig.getRecordCount() : 0);
            downloader.retryCount = this.mode;
            downloader.setCallback(loader.activity.purchaseCallback);
            // A non-null range switches the source to the activity's chapters array and
            // readConfig's chapter list URL, so readConfig is dereferenced whenever a range
            // exists. With no range, originalChapters and lastUrl are used.
            downloader.loadChapters(range != null ? loader.activity.chapters : loader.activity.originalChapters, range != null ? loader.activity.readConfig.getChapterListUrl() : loader.activity.lastUrl);
            loader.activity.startAdvancer(downloader, this.mode);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
