/*
 * Handles the reply to a coin pull. Only result state 10000 acts: it toasts the server message,
 * passes a non-negative coin count to the handler as message 7771 carrying the count as a string,
 * and runs any follow-up action url through the current activity. Errors and other states do
 * nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.response.Response_32016;

class CoinPullCallback implements DataPullListener {
    final ProxyActionNdAction action;
    final NdActionHandler handler;

    CoinPullCallback(ProxyActionNdAction action, NdActionHandler handler) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public void onPulled(int errCode, Object result, DataPullover.PullResult pullResult) {
        // The cast requires the pull to have been made for Response_32016; any other result type
        // throws ClassCastException here.
        handleResponse(errCode, (Response_32016) result, pullResult);
    }

    @Override
    public void onError(int errCode, int nativeCode, DataPullover.PullResult pullResult) {
    }

    public void handleResponse(int errCode, Response_32016 res, DataPullover.PullResult result) {
        if (res != null && res.resultState == 10000) {
            ToastUtil.show(res.errMsg);

            if (res.coin >= 0 && handler != null) {
                // The handler's handleMessage is called directly rather than sent, so the coin
                // message is handled at once on the calling thread instead of being queued.
                handler.handleMessage(handler.obtainMessage(7771, String.valueOf(res.coin)));
            }

            // Only a BaseActivity can execute the url. When there is no activity, or the activity
            // is of another type, the url is skipped.
            if (!TextUtils.isEmpty(res.ndactionUrl) && action.getActivity() instanceof BaseActivity) {
                ((BaseActivity) action.getActivity()).executeNdAction(res.ndactionUrl);
            }
        }
    }
}
