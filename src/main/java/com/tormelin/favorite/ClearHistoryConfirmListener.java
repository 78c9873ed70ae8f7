package com.tormelin.favorite;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Handles the confirmation to delete every reading record.
 */
class ClearHistoryConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final FavoritesListPage owner;
    final ConfirmDialog dialog;

    ClearHistoryConfirmListener(FavoritesListPage owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        dialog.dismiss();
    }

    @Override
    public void doButton2() {
        dialog.dismiss();
        owner.clearAllRecords();
    }
}
