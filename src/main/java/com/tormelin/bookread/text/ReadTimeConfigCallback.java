package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Handles the reply to the per-book request that ReadTimeTracker2 sends from its constructor. The
 * response content is not used; only a non-10000 state or a transport error is logged.
 */
class ReadTimeConfigCallback implements DataPullListener {
    final ReadTimeTracker2 tracker;

    ReadTimeConfigCallback(ReadTimeTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPulled(int protocolType, Object result,
                         DataPullover.PullResult callback) {
        handleResponse(protocolType, (ProtocolData.BaseResponse) result, callback);
    }

    public void handleResponse(int protocolType, ProtocolData.BaseResponse response,
                               DataPullover.PullResult callback) {
        if (10000 != response.resultState) {
            // Logged in every build, unlike ReadTimeCommitCallback, which checks AppConfig.DEBUG
            // first.
            Logger.error("reading time commit fail!:" + response.errMsg);
        }
    }

    @Override
    public void onError(int protocolType, int errorCode,
                        DataPullover.PullResult callback) {
        Logger.error("reading time commit fail!:" + errorCode);
    }
}
