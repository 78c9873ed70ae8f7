package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.model.HistoryItem;

/**
 * The operation menu of a reading record (history_operation_2): the item's position is the action
 * code of handleItemAction, 0 to delete the record and 1 to delete all.
 */
class HistoryOperationListener implements DialogInterface.OnClickListener {
    final FavoritesListPage owner;
    final HistoryItem item;

    HistoryOperationListener(FavoritesListPage owner, HistoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.handleItemAction(which, item);
    }
}
