/*
 * Converts what values into UI steps for a ReadOnlineNdAction. 0 closes the wait dialog, and 1
 * toasts R.string.toast_msg_download_index_fail. 2 starts the Intent in msg.obj and finishes the
 * current screen if it is a TextViewerActivity or ROChapterActivity. 3 returns the Intent as the
 * result and finishes. Messages 2 and 3 do nothing once the action is inactive or when msg.obj is
 * not an Intent.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.novelzone.ROChapterActivity;

class ReadOnlineHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineHandler(ReadOnlineNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once for each message. The activity can be null, which case 0 checks.
        Activity topActivity = action.getActivity();
        switch (msg.what) {
            case 0:
                if (topActivity != null && topActivity instanceof BaseActivity) {
                    Logger.error("log ReadOnlineNdAction hideWaiting");
                    ((BaseActivity) topActivity).hideWaiting();
                }
                break;
            case 1:
                ToastUtil.show(R.string.toast_msg_download_index_fail);
                break;
            case 2:
                if (this.action.isActive()) {
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        // The new screen is started before the current one finishes. Screens of
                        // other types stay open underneath it.
                        this.action.getActivity().startActivity((Intent) msg.obj);
                        boolean shouldFinish = this.action.getActivity() instanceof TextViewerActivity ||
                                this.action.getActivity() instanceof ROChapterActivity;
                        if (shouldFinish) {
                            this.action.getActivity().finish();
                        }
                    }
                }
                break;
            case 3:
                if (this.action.isActive()) {
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        // -1 equals Activity.RESULT_OK, so the caller receives the Intent as a
                        // successful result.
                        this.action.getActivity().setResult(-1, (Intent) msg.obj);
                        this.action.getActivity().finish();
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
