/*
 * Handles the profit-summary response. A successful one is bound into the activity's views;
 * otherwise the server message or a network-error string is toasted. The waiting indicator is then
 * hidden unless keepWaiting was set, in which case it stays showing.
 */
package com.tormelin.cashplan;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ProfitPullListener implements DataPullListener {
    final CashProfitActivity activity;
    final boolean keepWaiting;

    ProfitPullListener(CashProfitActivity activity, boolean keepWaiting) {
        this.activity = activity;
        this.keepWaiting = keepWaiting;
    }

    @Override
    public void onPulled(int protocolVersion, Object outObject, DataPullover.PullResult pullResult) {
        ProtocolData.Response_50040 response = (ProtocolData.Response_50040)outObject;
        handleResponse(protocolVersion, response, pullResult);
    }

    public void handleResponse(int protocolVersion, ProtocolData.Response_50040 response, DataPullover.PullResult pullResult) {
        // Only resultState 10000 binds data; any other value shows errMsg.
        if (response.resultState == 10000)
            activity.bindProfit(activity.views, response);
        else
            ToastUtil.show(response.errMsg);

        // Runs whether or not the pull succeeded.
        if (!keepWaiting)
            activity.hideWaiting();
    }

    @Override
    public void onError(int protocolVersion, int errorCode, DataPullover.PullResult pullResult) {
        ToastUtil.show(R.string.network_request_error);
        if (!keepWaiting)
            activity.hideWaiting();
    }
}
