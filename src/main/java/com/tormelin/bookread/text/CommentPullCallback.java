/*
 * Turns the comment-post response (protocol 7001) into feedback for the comment screen. A result
 * state of 10000 is success: the server message goes to the hint handler as code 0 or 1, depending
 * on actionNewStatus. Only when the status is 1 is the response also passed to the
 * "comment_callback" registry entry. State 10003 opens the login screen. Any other state shows the
 * error text and hides the waiting indicator.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class CommentPullCallback implements DataPullListener {
    final CommentActivity activity;

    CommentPullCallback(CommentActivity activity) {
        this.activity = activity;
    }

    public void onPulled(int requestId, Object data, DataPullover.PullResult result) {
        // The cast requires every pulled object to be a Response_7001; any other type throws
        // ClassCastException here.
        handleResponse(requestId, (ProtocolData.Response_7001) data, result);
    }

    public void handleResponse(int requestId, ProtocolData.Response_7001 response, DataPullover.PullResult result) {
        // A null response produces no message, toast or login prompt.
        if (response != null)
            if (response.resultState == 10000) {
                if (response.actionNewStatus == 1) {
                    Message message = activity.hintHandler.obtainMessage(0, response.message);
                    activity.hintHandler.sendMessage(message);

                    Bundle bundle = new Bundle();
                    // Registered listeners receive the whole response under the key "action_data".
                    bundle.putSerializable("action_data", response);
                    CallbackRegistry.getInstance().invokeCallback("comment_callback", bundle);
                } else {
                    Message message = activity.hintHandler.obtainMessage(1, response.message);
                    activity.hintHandler.sendMessage(message);
                }
            } else if (response.resultState == 10003) {
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
            } else {
                ToastUtil.show(response.errMsg, Gravity.CENTER, 0);
                activity.hideWaiting();
            }
    }

    public void onError(int requestId, int stateCode, DataPullover.PullResult result) {
        // Errors send code 1 with no message object, so no server text goes along with it.
        activity.hintHandler.sendEmptyMessage(1);
    }
}
