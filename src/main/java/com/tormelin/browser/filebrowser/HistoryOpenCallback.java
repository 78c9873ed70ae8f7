package com.tormelin.browser.filebrowser;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.util.CompressedFileOpener;

/**
 * Used when a .rar book reopens at its last chapter. A completed open changes nothing; a cancel
 * refreshes the read time of the archive and chapter.
 */
class HistoryOpenCallback extends CompressedFileOpener.OpenCallback {
    final BookFileOpener opener;
    final String filePath;
    final String chapterName;

    HistoryOpenCallback(BookFileOpener opener, String filePath, String chapterName) {
        this.opener = opener;
        this.filePath = filePath;
        this.chapterName = chapterName;
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onCancel() {
        DbManager.getReadRecordDb().updateReadTime(filePath, chapterName);
    }
}
