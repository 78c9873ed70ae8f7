package com.tormelin.bookread.text;

import android.os.SystemClock;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Handles the reply to a reading-time upload from ReadTimeTracker2. Success restarts the tracker's
 * timing from now, while a failure is only logged, and only in debug builds.
 */
class ReadTimeCommitCallback implements DataPullListener {
    final ReadTimeTracker2 tracker;

    ReadTimeCommitCallback(ReadTimeTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPulled(int protocolType, Object result,
                         DataPullover.PullResult callback) {
        handleResponse(protocolType, (ProtocolData.BaseResponse) result, callback);
    }

    public void handleResponse(int protocolType, ProtocolData.BaseResponse response,
                               DataPullover.PullResult callback) {
        if (10000 == response.resultState) {
            // After this restart, the next commit counts only time after this upload. On failure
            // startTime is kept, so the next span also covers the unsent time: for example, 60 s
            // unsent plus 60 s more is sent as 120 s.
            tracker.startTime = SystemClock.elapsedRealtime();
            if (AppConfig.DEBUG) {
                Logger.error("reading time commit succeed!");
            }
        } else {
            if (AppConfig.DEBUG) {
                Logger.error("reading time commit fail!:" + response.errMsg);
            }
        }
    }

    @Override
    public void onError(int protocolType, int errorCode,
                        DataPullover.PullResult callback) {
        if (AppConfig.DEBUG) {
            Logger.error("reading time commit fail!:" + errorCode);
        }
    }
}
