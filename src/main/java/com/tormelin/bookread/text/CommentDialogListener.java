/*
 * A confirm-dialog listener for leaving the comment screen: the second button dismisses the dialog
 * and schedules the close, and the first button does nothing.
 */
package com.tormelin.bookread.text;

import com.tormelin.widget.dialog.ConfirmDialog;

class CommentDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CommentActivity activity;
    final ConfirmDialog dialog;

    CommentDialogListener(CommentActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void doButton2() {
        dialog.dismiss();

        activity.contentEdit.post(new NoopRunnable(this));
        // This is the same delayed message 2 that the result handler sends after a successful
        // post.
        activity.finishHandler.sendEmptyMessageDelayed(2, 200);
    }

    public void doButton1() {
    }
}
