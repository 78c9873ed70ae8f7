/*
 * Handles the outcome of a read-user-do request made for a given FrameUserDoType. A pulled
 * Response_7001 first updates the book status when the type is AUTO_PAY. Then, if both the
 * response and the action's callback exist, its resultState chooses between success, failure,
 * login or recharge, and a toast may follow.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class UserDoResultCallback implements DataPullListener {

    final ReaduserdoNdAction action;
    final NdDataConst.FrameUserDoType type;
    /**
     * Passed to updateBookStatus together with the response on AUTO_PAY requests.
     */
    final String extra;


    UserDoResultCallback(ReaduserdoNdAction action, NdDataConst.FrameUserDoType type, String extra) {
        this.action = action;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void onError(int protocolNumber, int resultState, DataPullover.PullResult pullResult) {
        // Errors are logged with the protocol number, and the callback is told of the failure.
        Logger.log(protocolNumber);
        if (action.callback != null) {
            action.callback.onReadUserDoFail(null);
        }
    }

    @Override
    public void onPulled(int protocolNumber, Object transfer, DataPullover.PullResult pullResult) {
        handleUserDoResponse(protocolNumber, (ProtocolData.Response_7001) transfer, pullResult);
    }

    public void handleUserDoResponse(int protocolNumber, ProtocolData.Response_7001 response, DataPullover.PullResult pullResult) {
        if (type == NdDataConst.FrameUserDoType.AUTO_PAY) {
            // This runs before the null checks below, so it receives the response even when that
            // response is null or the callback is missing.
            action.updateBookStatus(response, extra);
        }

        if (null != response && action.callback != null) {
            String resultMessage = null;
            // With 10000, MONTHPAYMENT always reports success, while other types need
            // actionNewStatus 1; in both cases response.message becomes the toast text.
            if (10000 == response.resultState) {
                if (type == NdDataConst.FrameUserDoType.MONTHPAYMENT) {
                    action.callback.onReadUserDoSuccess(response);
                } else {
                    if (response.actionNewStatus == 1) {
                        action.callback.onReadUserDoSuccess(response);
                    } else {
                        action.callback.onReadUserDoFail(response);
                    }
                }
                resultMessage = response.message;
            } else if (10003 == response.resultState) {
                action.openLogin();
            } else if (10011 == response.resultState) {
                if (type == NdDataConst.FrameUserDoType.MONTHPAYMENT) {
                    action.callback.onReadUserDoFail(response);
                } else {
                    NdActionExecutor.createNdActionExecutor(action.getContext()).ndRecharge();
                }
            } else {
                // Any other resultState shows errMsg and calls neither the success nor the fail
                // method.
                resultMessage = response.errMsg;
            }
            if (!TextUtils.isEmpty(resultMessage)) {
                // 17 = Gravity.CENTER
                ToastUtil.showToast(resultMessage, 17, 0);
            }
        }
    }
}
