/*
 * Re-sorts the activity's shelf items in place, using a FileSorter from BookFileOpener for the
 * saved sort type, then posts message 0 to the activity's refresh handler.
 */
package com.tormelin.bookshelf;

import com.tormelin.browser.sort.FileSorter;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.Logger;
import com.tormelin.payment.PaymentRunnable;

import java.util.Collections;

class SortTask extends PaymentRunnable {

    final SortOrderListener listener;

    SortTask(SortOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        int sort = com.tormelin.setting.ReadSettings.getInstance().getBookSortType();
        FileSorter<Object> bookSorter = null;
        try {
            // The current folder becomes a storage path by replacing the root title with the
            // storage root path; the sorter is looked up with that path.
            String path = listener.activity.currentFolder.replace(com.tormelin.AppConfig2.rootTitle, com.tormelin.changdulib.util.storage.StoragePaths.getRootPath());
            bookSorter = BookFileOpener.getSorter(path, sort);
            Collections.sort(listener.activity.getBookshelfItems(), bookSorter);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // The sorter is released in finally, and the refresh message below is sent even if
            // building the sorter or sorting threw.
            if ( bookSorter != null ) {
                bookSorter.release();
            }
        }

        listener.activity.refreshHandler.sendMessage(listener.activity.refreshHandler.obtainMessage(0));
    }

}
