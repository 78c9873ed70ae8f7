/*
 * A main-thread handler for comment results. For every message it first hides the waiting
 * indicator. On code 0 it shows the server text or the default success string, hides the keyboard,
 * sets RESULT_OK and asks finishHandler to close the screen after 200 ms. On code 1 it shows the
 * server text or the default failure string and leaves the screen open.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

class CommentResultHandler extends Handler {
    final CommentActivity activity;

    CommentResultHandler(CommentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.hideWaiting();

        switch (msg.what) {
            case 0:
                String message = null;

                if (msg.obj != null) {
                    message = (String) msg.obj;
                }

                // Null or empty text falls back to the resource string.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(R.string.comment_successed, Gravity.CENTER, 0);
                } else {
                    ToastUtil.show(message, Gravity.CENTER, 0);
                }

                Utils.hideKeyboard(activity.rootView);

                // The result is set before the delayed finish, so it is in place when the activity
                // closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finishHandler.sendEmptyMessageDelayed(2, 200);
                break;
            case 1:
                String failureMessage = null;
                if (msg.obj != null) {
                    failureMessage = (String) msg.obj;
                }
                if (TextUtils.isEmpty(failureMessage)) {
                    ToastUtil.show(R.string.comment_failed, Gravity.CENTER, 0);
                } else {
                    ToastUtil.show(failureMessage, Gravity.CENTER, 0);
                }
                break;
            default:
                // Codes other than 0 and 1 still hide the waiting indicator above before reaching
                // here.
                super.handleMessage(msg);
                break;
        }
    }
}
