/*
 * Reacts to the confirm dialog that handleAction shows for one bookmark: doButton1 only dismisses
 * it, while doButton2 dismisses it and then passes the bookmark to the host's onItemClicked.
 */
package com.tormelin.favorite;

import com.tormelin.favorite.model.Bookmark;
import com.tormelin.widget.dialog.ConfirmDialog;

class DeleteConfirmListener
    implements ConfirmDialog.ConfirmDialogListener
{

    final FavoriteBaseActivity host;
    final Bookmark item;
    final ConfirmDialog mDeleteOneDialog;

    @Override
    public void doButton1()
    {
        mDeleteOneDialog.dismiss();
    }

    @Override
    public void doButton2()
    {
        mDeleteOneDialog.dismiss();
        host.onItemClicked(item);
    }

    DeleteConfirmListener(FavoriteBaseActivity host, ConfirmDialog mDeleteOneDialog, Bookmark item)
    {
        this.host = host;
        this.mDeleteOneDialog = mDeleteOneDialog;
        this.item = item;
    }
}
