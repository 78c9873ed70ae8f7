/*
 * Routes the results of a data pull to the owning action's callback. onPulled casts the transfer
 * to Response_7001 and passes it to handleUserDoResponse, which chooses between success and
 * failure.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Pull listener that turns a Response_7001 into success or failure on the action's callback. A pull
 * error is a failure with no response.
 */
class ReadUserDoPullCallback implements DataPullListener {

    final ReaduserdoNdAction action;

    ReadUserDoPullCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onError(int protocolNumber, int resultState, DataPullover.PullResult pullResult) {
        if (action.callback != null) {
            action.callback.onReadUserDoFail(null);
        }
    }

    @Override
    public void onPulled(int protocolNumber, Object transfer, DataPullover.PullResult pullResult) {
        // A transfer of any other type throws ClassCastException at this cast.
        handleUserDoResponse(protocolNumber, (ProtocolData.Response_7001) transfer, pullResult);
    }

    public void handleUserDoResponse(int protocolNumber, ProtocolData.Response_7001 response, DataPullover.PullResult pullResult) {
        // Only status 1 counts as success; every other value, 0 included, reports failure with the
        // response attached.
        if (response.actionNewStatus == 1) {

            action.callback.onReadUserDoSuccess(response);
        } else {

            action.callback.onReadUserDoFail(response);
        }
    }
}
