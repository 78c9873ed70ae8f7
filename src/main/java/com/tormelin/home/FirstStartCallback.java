/*
 * Listener for the first-start report request; it only writes log entries. It logs the error code
 * when the pull fails, and the result state when a response arrives with any state other than
 * 10000. Nothing is retried and home is not changed.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class FirstStartCallback implements DataPullListener {
    final Changdu home;

    FirstStartCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public void onPulled(int protocol, Object data, final DataPullover.PullResult next) {
        handleFirstStartResponse(protocol, (ProtocolData.BaseResponse) data, next);
    }

    @Override
    public void onError(int protocol, int error, final DataPullover.PullResult next) {
        Log.e(Changdu.TAG, "50016 first start errorCode:" + error);
    }

    public void handleFirstStartResponse(int protocol, ProtocolData.BaseResponse response, final DataPullover.PullResult next) {
        // A null response is ignored without logging.
        if (response == null)
            return;
        if (response.resultState != 10000) {
            Log.e(Changdu.TAG, "50016 first start error:" + response.resultState);

        }
    }
}
