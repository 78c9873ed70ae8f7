package com.tormelin.mvp.webcartoon;

import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * The question on leaving a comic that is not on the shelf: cancel leaves, the other button puts
 * the comic on the shelf and then leaves.
 */
class CartoonBookshelfDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CartoonWebReadActivity activity;

    CartoonBookshelfDialogListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        activity.closeActivity();
    }

    @Override
    public void doButton2() {
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).addToBookshelf();
        activity.closeActivity();
    }
}
