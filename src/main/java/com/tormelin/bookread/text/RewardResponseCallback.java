/*
 * Turns the reward request result into messages for the activity's resultHandler. When resultState
 * is 10000, it posts code 0 carrying response.msg and invokes the registered reward_callback with
 * the response stored in a Bundle under action_data. Any other state posts code 1 carrying errMsg.
 * A pull error posts a bare 1. Each post is skipped when resultHandler is null.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardResponseCallback implements DataPullListener {
    final ReWardActivity activity;

    RewardResponseCallback(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int transationCode, Object param, DataPullover.PullResult pullResult) {
        handleRewardResponse(transationCode, (ProtocolData.Response_40006) param, pullResult);
    }

    /**
     * 某些决策场景，需要从返回数据来判断是否成功
     */
    public void handleRewardResponse(int transationCode, ProtocolData.Response_40006 response,
                               DataPullover.PullResult pullResult) {
        // A null response sends 1 with no text, so the handler shows the default failure toast.
        if (response != null) {
            if (10000 == response.resultState) {
                if (activity.resultHandler != null) {
                    // obtainMessage(what, obj) places the text in msg.obj, where
                    // RewardResultHandler reads it as a String.
                    Message msg = activity.resultHandler.obtainMessage(0, response.msg);
                    activity.resultHandler.sendMessage(msg);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("action_data", response);
                // This call does not depend on resultHandler, so registered listeners still
                // receive a successful response when the handler is null.
                CallbackRegistry.getInstance().invokeCallback("reward_callback", bundle);
            } else {
                if (activity.resultHandler != null) {
                    // errMsg may be empty; RewardResultHandler then falls back to its default
                    // failure text.
                    Message msg = activity.resultHandler.obtainMessage(1, response.errMsg);
                    activity.resultHandler.sendMessage(msg);
                }
            }

        } else if (activity.resultHandler != null) {
            activity.resultHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(int transationCode, int errorCode,
                        DataPullover.PullResult pullResult) {
        if (activity.resultHandler != null) {
            // Transport errors carry no text, so the handler shows the default failure toast.
            activity.resultHandler.sendEmptyMessage(1);
        }
    }
}
