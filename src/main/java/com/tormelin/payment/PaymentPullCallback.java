/*
 * Receives the config pull started in PaymentHandler's MSG_CHECK_ORDER step and opens the chapter
 * buy dialog. It passes on the pay hint built there and uses the response's isAutoPandaMulityWML
 * value as the pay mode.
 */
package com.tormelin.payment;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class PaymentPullCallback implements DataPullListener {

    final PaymentHandler handler;
    final DataPullover pullover;
    final String dialogText;

    PaymentPullCallback(PaymentHandler ctx, DataPullover pullover, String dialogText) {
        this.handler = ctx;
        this.pullover = pullover;
        this.dialogText = dialogText;
    }

    @Override
    public void onPulled(int pullFlag, Object result,
                         DataPullover.PullResult pullResult) {
        // The cast expects a Response_10011; any other type throws ClassCastException, and a null
        // result fails in handleResponse.
        ProtocolData.Response_10011 response = (ProtocolData.Response_10011) result;
        handleResponse(pullFlag, response, pullResult);
    }


    /**
     * Errors are ignored: no dialog is shown and no step is posted, so the flow waits at
     * MSG_CHECK_ORDER.
     */
    @Override
    public void onError(int pullFlag, int taskFlag,
                        DataPullover.PullResult pullResult) {
    }

    public void handleResponse(int pullFlag, ProtocolData.Response_10011 response,
                               DataPullover.PullResult pullResult) {
        handler.showBuyDialog(pullover, dialogText, response.isAutoPandaMulityWML);
    }
}
