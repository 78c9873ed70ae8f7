package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

/**
 * Handles the outcome of posting a reply in ReplyCommentActivity. Every message first hides the
 * waiting indicator; what 0 is success and what 1 is failure.
 */
class ReplyResultHandler extends Handler {

    final ReplyCommentActivity activity;

    ReplyResultHandler(ReplyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideWaiting();
        switch (msg.what) {
            case 0: // 回复成功
                ToastUtil.show(R.string.reply_successed, 17, 0);
                Utils.hideKeyboard(activity.replyEdit);
                activity.panelSwitcher.turn();
                // RESULT_OK tells the activity that opened this screen that a reply was posted.
                activity.setResult(Activity.RESULT_OK);
                // 延迟200毫秒
                activity.showHandler.sendEmptyMessageDelayed(2, 200);
                break;
            case 1: // 回复失败
            {
                String message = null;
                // obj is read as a String when present. A null or empty message falls back to the
                // reply_failed resource, and any other text is shown as is, centred.
                if (msg.obj != null) {
                    message = (String) msg.obj;
                }

                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(R.string.reply_failed, 17, 0);
                } else {
                    ToastUtil.show(message, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            }
            break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
