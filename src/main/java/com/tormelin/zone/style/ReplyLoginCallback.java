/*
 * Finishes a comment that was held back for login. After a successful login it submits the send
 * button's tag and the current comment text, as BookDetailView.onClick does for a logged-in user.
 * A cancelled login sends nothing.
 */
package com.tormelin.zone.style;

import com.tormelin.util.LoginHelper;

class ReplyLoginCallback implements LoginHelper.LoginCallback {
    final BookDetailView detailView;

    ReplyLoginCallback(BookDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onLoginSuccess() {
        detailView.activity.submitComment((String) detailView.sendButton.getTag(),
                detailView.commentEdit.getText().toString());
    }

    @Override
    public void onCancel() {
    }
}
