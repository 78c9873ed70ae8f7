/*
 * Callback given to CompressedFileOpener when a .rar history entry is opened. Opening needs no
 * extra work; on cancel it stores the read time for the item's path and chapter name, and logs any
 * database error.
 */
package com.tormelin.favorite;

import com.tormelin.changdulib.Logger;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.CompressedFileOpener;

class FavoriteDeleteTask extends CompressedFileOpener.OpenCallback {
    final FavoritesListPage owner;
    final HistoryItem item;

    FavoriteDeleteTask(FavoritesListPage owner, HistoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onCancel() {
        try {
            DbManager.getReadRecordDb().updateReadTime(item.getAbsolutePath(),
                    item.getChapterName());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
