/*
 * Exit dialog buttons. The first only closes the reader activity. The second saves the reading
 * record through the presenter's finishReading, shows the added-to-shelf toast, and then closes.
 */
package com.tormelin.comic;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.mvp.comic.ComicContract;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.ResourceUtil;

class ExitDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final NewComicActivity activity;
    ExitDialogListener(NewComicActivity activity){
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        activity.finish();
    }

    @Override
    public void doButton2() {
        ((ComicContract.Presenter) activity .getPresenter()).finishReading();
        ToastUtil.show(ResourceUtil.getString(R.string.already_add_shelf));
        activity.finish();
    }
}
