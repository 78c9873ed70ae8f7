/*
 * Flags a scanned item NEW when the helper's file filter accepts its file, and NONE otherwise,
 * then stores it through the dao.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelf.BookShelfItemHelper.ItemFlag;

import java.io.File;

final class ItemScanTask implements Runnable {
    final BookShelfItem item;
    final File file;

    ItemScanTask(BookShelfItem item, File file) {
        this.item = item;
        this.file = file;
    }

    @Override
    public void run() {
        // Flagging and storing run under the dao lock. For files, the stored record is the
        // helper's item for the path with that flag, not this object.
        synchronized (BookShelfItemHelper.dao) {
            item.flag = BookShelfItemHelper.getFileFilter().accept(file) ? ItemFlag.NEW : ItemFlag.NONE;
            if (item.isFile())
                BookShelfItemHelper.dao.upsertItem(BookShelfItemHelper.getOrCreateItem(item.absolutePath, item.flag));
            else
                BookShelfItemHelper.dao.upsertItem(item);
        }
    }
}
