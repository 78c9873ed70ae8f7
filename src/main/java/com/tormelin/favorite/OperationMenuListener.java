package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.model.Bookmark;

/**
 * The operation menu of a bookmark (history_operation_2): the first item asks to delete it, the
 * second to delete all of its book's bookmarks.
 */
class OperationMenuListener implements DialogInterface.OnClickListener {
    final FavoriteBaseActivity host;
    final Bookmark item;

    OperationMenuListener(FavoriteBaseActivity host, Bookmark item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.handleAction(which == 0 ? FavoriteBaseActivity.DELETE_ONE : FavoriteBaseActivity.DELETE_ALL, item);
    }
}
