/*
 * Receives the server's answer to the reward request and, on success, reports the new coin count
 * to the owner's handler as what 4; errors are ignored.
 */
package com.tormelin.zone.ndaction;

import android.os.Message;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.response.Response_32012;

class RewardResultCallback implements DataPullListener {

    final RewardAdCallback owner;

    RewardResultCallback(RewardAdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int userTag, Object data, DataPullover.PullResult pullResult) {
        handleResponse(userTag, (Response_32012) data, pullResult);
    }

    @Override
    public void onError(int userTag, int errorType, DataPullover.PullResult pullResult) {

    }

    public void handleResponse(int userTag, Response_32012 data, DataPullover.PullResult pullResult) {
        // Success needs resultState 10000 and a non-negative coin; coin 120 becomes the string
        // "120" in the message.
        if (data.resultState == 10000 && data.coin >= 0) {
            //金币更新成功
            if (owner.handler != null) {
                Message message = owner.handler.obtainMessage(4, String.valueOf(data.coin));
                // handleMessage is called directly, so the message runs at once on this thread
                // instead of going through the queue.
                owner.handler.handleMessage(message);
            }
        }

    }
}
