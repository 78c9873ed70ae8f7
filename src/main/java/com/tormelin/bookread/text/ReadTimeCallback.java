package com.tormelin.bookread.text;

import android.os.SystemClock;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ReadTimeCallback implements DataPullListener {
    final ReadTimeTracker owner;

    ReadTimeCallback(ReadTimeTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int transationCode, Object param,
                         DataPullover.PullResult pullResult) {
        handleResponse(transationCode, (ProtocolData.BaseResponse) param, pullResult);
    }

    /**
     * 某些决策场景，需要从返回数据来判断是否成功
     */
    public void handleResponse(int transationCode, ProtocolData.BaseResponse response,
                               DataPullover.PullResult pullResult) {
        // A successful report moves the start time to now while the tracker is running, so the next
        // report counts only the time since this one. Any other result leaves the start time, so the
        // next span still includes the unsent time.
        if (10000 == response.resultState && owner.startTime != null) {
            owner.startTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onError(int transationCode, int errorCode,
                        DataPullover.PullResult pullResult) {
    }
}
