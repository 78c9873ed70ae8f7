package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/**
 * The menu's progress bar: the page scrolls to that part of the chapter.
 */
class CartoonProgressListener implements CartoonReadMenu.MenuItemProgressListener {
    final CartoonWebReadActivity activity;

    CartoonProgressListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(int progress) {
        activity.scrollToProgress(progress);
    }
}
