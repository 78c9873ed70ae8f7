package com.tormelin.comic;

import android.view.View;

import com.tormelin.R;
import com.tormelin.cartoon.popup.BasePopup;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.common.ToastUtil;
import com.tormelin.mvp.comic.ComicContract;

/**
 * The comic reader's menu: back, the shelf, the pop's shortcut and update notice, the chapter
 * before and after, the contents, the comments and the progress bar (a fraction of the chapter).
 */
class ComicMenuListener implements CartoonReadMenu.MenuTopBarListener, CartoonReadMenu.BottomMenuListener,
        CartoonReadMenu.MenuItemProgressListener, CartoonReadMenu.RightBtnListener, BasePopup.PopupListener {
    final NewComicActivity activity;

    ComicMenuListener(NewComicActivity activity) {
        this.activity = activity;
    }

    private ComicContract.Presenter presenter() {
        return (ComicContract.Presenter) activity.getPresenter();
    }

    @Override
    public void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onMoreClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        presenter().finishReading();
        activity.readMenu.setMarkTrue();
        ToastUtil.show(R.string.already_add_shelf);
    }

    @Override
    public void onCreateShortClick(View v) {
        presenter().createShortcut();
    }

    @Override
    public void onUpdateTipClick(View v) {
        presenter().setUpdateNotify(v.isSelected(), v);
    }

    @Override
    public void onPreviousClick(View v) {
        presenter().goPrevPage();
    }

    @Override
    public void onCategoryClick(View v) {
        presenter().openCategory(activity);
    }

    @Override
    public void onCommentClick(View v) {
        presenter().openVisitUrl();
    }

    @Override
    public void onNextClick(View v) {
        presenter().goNextPage();
    }

    @Override
    public void onProgressChanged(int progress) {
        presenter().setPercent(progress / 100f);
    }
}
