/*
 * Fills a shelf item's metadata from the book file at its path, records the path-to-id pair in the
 * helper's shared map, and writes the item through the dao. If the file cannot be read, the item
 * keeps its current fields and is still mapped and stored.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

/**
 * 图书信息读取任务
 *
 */
final class BookInfoLoadTask implements Runnable {
    final BookShelfItem item;

    BookInfoLoadTask(BookShelfItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        CdlFile cdlFile = CdlUtil.readCdlFile(item.absolutePath);
        if (cdlFile != null) {
            item.bookCover = BookShelfPaths.getCoverPath(item.absolutePath);
            item.bookId = cdlFile.getBookId();
            item.bookAuthor = cdlFile.getAuthor();
            item.fileName = cdlFile.getBookName();
            item.imgUrl = cdlFile.getImgUrl();
            item.readUrl = cdlFile.getReadUrl();
            item.resType = Integer.valueOf(cdlFile.getResType());
            item.introduction = cdlFile.getIntroduction();
            item.updateTime = cdlFile.getUpdatetime();
            item.chapterNum = cdlFile.getChapternum();
            item.fileType = 0;
        }
        // This runs even when reading failed, so the path maps to whatever bookId the item already
        // held.
        BookShelfItemHelper.bookIdMap.put(item.absolutePath, item.bookId);

        BookShelfItemHelper.dao.upsertItem(item);
    }
}
