package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadMenu;

/**
 * The menu's bottom buttons: the chapter before (DoType 1) or after (DoType 2) the current one,
 * the contents and the comments.
 */
class CartoonBottomMenuListener implements CartoonReadMenu.BottomMenuListener {
    final CartoonWebReadActivity activity;

    CartoonBottomMenuListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    private CartoonWebContract.ReadPresenter presenter() {
        return (CartoonWebContract.ReadPresenter) activity.getPresenter();
    }

    @Override
    public void onPreviousClick(View v) {
        if (presenter().isChapterChangeAllowed()) {
            presenter().doChapterAction(CartoonWebReadPresenter.MODE_SECONDARY, "");
        }
    }

    @Override
    public void onCategoryClick(View v) {
        presenter().openComicCategory(activity);
    }

    @Override
    public void onCommentClick(View v) {
        presenter().openCommentPage();
    }

    @Override
    public void onNextClick(View v) {
        if (presenter().isChapterChangeAllowed()) {
            presenter().doChapterAction(CartoonWebReadPresenter.MODE_TERTIARY, "");
        }
    }
}
