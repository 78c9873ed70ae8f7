/*
 * Main-thread handler that turns ListenOnlineNdAction's result codes into UI actions. Code 0 hides
 * the waiting dialog and 1 shows the download-failure toast. Code 2 starts the Intent carried in
 * msg.obj, and 3 returns that Intent to the caller as RESULT_OK and finishes the activity.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;

class ListenOnlineHandler extends Handler {
    final ListenOnlineNdAction action;

    ListenOnlineHandler(ListenOnlineNdAction listenOnlineNdAction) {
        action = listenOnlineNdAction;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                Activity activity = action.getActivity();
                if ((activity != null) && (activity instanceof BaseActivity)) {
                    ((BaseActivity) activity).hideWaiting();
                }
            }
            break;
            case 1:
                ToastUtil.show(R.string.toast_msg_download_index_fail);
                break;
            case 2: {
                // An invalid activity, or a missing or non-Intent object, drops the message.
                if (action.isActivityValid() && (msg.obj != null)
                        && (msg.obj instanceof Intent)) {
                    action.getActivity().startActivity((Intent) msg.obj);
                    Activity activity = action.getActivity();
                    // When the current screen is a reader it is finished, so the new reader
                    // replaces it instead of stacking on top.
                    if (activity instanceof TextViewerActivity) {
                        action.getActivity().finish();
                    }
                }
            }
            break;
            case 3: {
                if (action.isActivityValid() && (msg.obj != null)
                        && (msg.obj instanceof Intent)) {
                    action.getActivity().setResult(Activity.RESULT_OK,
                            (Intent) msg.obj);
                    action.getActivity().finish();
                }
            }
            break;
            // Other codes go to the base Handler.
            default: {
                super.handleMessage(msg);
            }
            break;

        }
    }
}
