/*
 * Callback for a two-button confirm dialog about one shelf item. Button 1 only dismisses the
 * dialog. Button 2 writes the item through BookShelfPaths with the activity's bookmark DAO,
 * history database and delete-check flag, then refreshes.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.widget.dialog.ConfirmDialog2;

class BuyConfirmCallback implements ConfirmDialog2.ConfirmDialogCallback {

    final BookShelfActivity activity;

    final BookShelfItem current;
    final ConfirmDialog2 dialog;

    BuyConfirmCallback(BookShelfActivity activity, BookShelfItem current, ConfirmDialog2 dialog) {
        this.activity = activity;
        this.current = current;
        this.dialog = dialog;
    }

    @Override
    public void doButton1(int which) {
        dialog.dismiss();
    }

    @Override
    public void doButton2(int which) {
        BookShelfPaths.writeItem(current, activity.bookmarkDao, activity.historyDb, activity.showDeleteCheck);
        // The same flag that was passed to writeItem decides whether the shelf is reloaded
        // asynchronously or refreshed with refreshShelf(true).
        if (activity.showDeleteCheck) {
            activity.loadBookshelfAsync();
        } else {
            activity.refreshShelf(true);
        }
    }

}
