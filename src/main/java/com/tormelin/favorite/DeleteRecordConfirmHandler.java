package com.tormelin.favorite;

import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Handles the confirmation to delete one reading record.
 */
class DeleteRecordConfirmHandler implements ConfirmDialog.ConfirmDialogListener {
    final FavoritesListPage owner;
    final ConfirmDialog dialog;
    final HistoryItem item;

    DeleteRecordConfirmHandler(FavoritesListPage owner, ConfirmDialog dialog, HistoryItem item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        owner.deleteItem(item);
    }
}
