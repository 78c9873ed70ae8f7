/*
 * Shows the activity's input panel for any message it receives, whatever its what value.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReplyShowHandler extends Handler {

    final ReplyCommentActivity activity;

    ReplyShowHandler(ReplyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.inputPanel.setShow(true);
    }
}
