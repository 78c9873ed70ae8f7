package com.tormelin.bookread;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The reply to an ad error report (32002): nothing depends on it.
 */
final class AdErrorReportListener implements DataPullListener<ProtocolData.BaseResponse> {

    @Override
    public void onPulled(int protocol, ProtocolData.BaseResponse data, DataPullover.PullResult result) {
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
    }
}
