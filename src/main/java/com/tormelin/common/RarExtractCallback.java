/*
 * Callback for opening a chapter inside a rar archive. On cancel it updates the read-time record
 * for the archive path and chapter name, and a successful open does nothing further.
 */
package com.tormelin.common;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.util.CompressedFileOpener;

class RarExtractCallback extends CompressedFileOpener.OpenCallback {
    final String filePath;
    final String fileName;
    final RecentBookOpener opener;

    RarExtractCallback(RecentBookOpener opener, String filePath, String fileName)
    {
        super();
        this.opener = opener;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void onCancel()
    {
        DbManager.getReadRecordDb().updateReadTime(filePath, fileName);
    }

    @Override
    public void onOpened()
    {
    }
}
