/*
 * Listens to an exit confirmation dialog. Button 2 marks the exit, clears the activity's pending
 * keys, sets the batch task flags to (true, false) and finishes the activity; button 1 only
 * cancels the dialog.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.chapterdownload.BatchPurchase;

/**
 * 退出确认弹窗监听
 */
class ExitDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final ROChapterActivity activity;
    final ConfirmDialog dialog;

    ExitDialogListener(ROChapterActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doButton2() {
        activity.exitRequested = true;
        activity.clearPendingKeys();
        BatchPurchase.updateTaskFlags(true, false);
        activity.finish();
    }

    @Override
    public void doButton1() {
        dialog.cancel();
    }
}
