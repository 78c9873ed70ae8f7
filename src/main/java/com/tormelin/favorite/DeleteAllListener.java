package com.tormelin.favorite;

import com.tormelin.favorite.model.Bookmark;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * Handles the delete-all confirmation raised by handleAction: the host removes every bookmark of
 * the book that the bookmark belongs to.
 */
class DeleteAllListener implements ConfirmDialog.ConfirmDialogListener {
    final FavoriteBaseActivity host;
    final ConfirmDialog dialog;
    final Bookmark item;

    DeleteAllListener(FavoriteBaseActivity host, ConfirmDialog dialog, Bookmark item) {
        this.host = host;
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
        host.onItemDeleted(item);
    }
}
