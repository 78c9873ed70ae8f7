/*
 * A handler that finishes the comment screen when it receives message 2; other code sends that
 * message with a 200 ms delay, and any other code goes to the default handling.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CommentCloseHandler extends Handler {
    final CommentActivity activity;

    CommentCloseHandler(CommentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.finish();
        } else {
            super.handleMessage(msg);
        }
    }
}
