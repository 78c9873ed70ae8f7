/*
 * Batch downloader for which the parent takes its paged branches in prepare and fetchNext. Its
 * flags start off and are switched on by the book id and save path.
 */
package com.tormelin.zone.chapterdownload;

import android.text.TextUtils;

public class PagedChapterDownloader extends ChapterBatchDownloader {
    public PagedChapterDownloader(String bookId, String saveDir) {
        super(bookId, saveDir);
        // Both flags start off; the overrides below can turn them on, and neither override turns
        // them off again.
        this.setAutoDownload(false);
        this.setSkipPaid(false);
    }

    @Override
    public void setBookId(String bookId) {
        super.setBookId(bookId);
        // An empty id, or one without "qt", turns auto-download on.
        if (TextUtils.isEmpty(bookId) || !bookId.contains("qt")) {
            setAutoDownload(true);
        }
    }

    @Override
    public void setSaveDir(String saveDir) {
        super.setSaveDir(saveDir);
        // The parent's shouldContinue calls this with the batch check's save path. A path that is
        // empty or lacks "qt" turns skipPaid on.
        if (TextUtils.isEmpty(saveDir) || !saveDir.contains("qt")) {
            setSkipPaid(true);
        }
    }
}
