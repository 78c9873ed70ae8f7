/*
 * A login callback that sends a cancelled login to the comment screen's exit confirmation and does
 * nothing on success.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.LoginHelper;

class CommentCancelCallback implements LoginHelper.LoginCallback {
    final CommentActivity activity;

    CommentCancelCallback(CommentActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        activity.confirmExit();
    }

    public void onLoginSuccess() {
    }
}
