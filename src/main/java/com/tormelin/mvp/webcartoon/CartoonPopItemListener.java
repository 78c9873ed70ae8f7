package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.popup.BasePopup;

/**
 * The "more" pop: a desktop shortcut to the comic, and the update notice, which the bookshelf
 * gives.
 */
class CartoonPopItemListener implements BasePopup.PopupListener {
    final CartoonWebReadActivity activity;

    CartoonPopItemListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateShortClick(View v) {
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).openBookshelfEntry();
    }

    @Override
    public void onUpdateTipClick(View v) {
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).addToBookshelf();
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).refreshShelfState();
    }
}
