package com.tormelin.bookread.text;

import com.tormelin.util.LoginHelper;

/**
 * The login that the comment button started: once logged in, the comment is sent.
 */
class LoginResultCallback implements LoginHelper.LoginCallback {
    final CommentButtonClickListener listener;

    LoginResultCallback(CommentButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess() {
        listener.activity.submitComment();
    }

    @Override
    public void onCancel() {
    }
}
