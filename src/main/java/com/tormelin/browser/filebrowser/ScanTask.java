package com.tormelin.browser.filebrowser;

import com.tormelin.bookshelf.BookShelfItemHelper;

import java.io.File;

/**
 * Puts a book opened from outside the shelf onto it, off the calling thread.
 */
class ScanTask implements Runnable {
    final BookFileOpener opener;
    final File file;

    ScanTask(BookFileOpener opener, File file) {
        this.opener = opener;
        this.file = file;
    }

    @Override
    public void run() {
        BookShelfItemHelper.addNewItem(file.getAbsolutePath());
    }
}
