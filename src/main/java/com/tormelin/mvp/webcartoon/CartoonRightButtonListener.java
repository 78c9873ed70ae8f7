package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadMenu;

/**
 * The menu's bookshelf button: the comic goes on the shelf, and the button says so.
 */
class CartoonRightButtonListener implements CartoonReadMenu.RightBtnListener {
    final CartoonWebReadActivity activity;

    CartoonRightButtonListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View v) {
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).addToBookshelf();
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).refreshShelfState();
    }
}
