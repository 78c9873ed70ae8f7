/*
 * Confirm-dialog callback in which button 1 does nothing and button 2 hands the activity's pending
 * delete list to loadAvatarList.
 */
package com.tormelin.bookshelf;

import com.tormelin.widget.dialog.ConfirmDialog2;

class DeleteConfirmCallback implements ConfirmDialog2.ConfirmDialogCallback {

    final BookShelfActivity activity;

    DeleteConfirmCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1(int which) {
    }

    @Override
    public void doButton2(int which) {
        // Deletes the pending items asynchronously (ItemsMoveTask).
        activity.loadAvatarList(activity.getDelItems());
    }

}
