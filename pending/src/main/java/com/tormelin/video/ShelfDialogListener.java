/*
 * Handles the two confirm-dialog buttons. Button one only closes the activity. Button two asks the
 * presenter to add the book to the shelf, shows a confirmation toast, then closes.
 */
package com.tormelin.video;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widget.dialog.ConfirmDialog;

class ShelfDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final SoundComicActivity activity;

    ShelfDialogListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1() {
        activity.finish();
    }

    @Override
    public void doButton2() {
        ((VideoContract.VideoPresenter) activity.getPresenter()).addToShelf();
        ToastUtil.show(ResourceUtil.getString(R.string.already_add_shelf));
        activity.finish();
    }
}
