package com.tormelin.zone.ndaction;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.response.Response_32011;

/**
 * When showPop is set, shows the sign-in's tip (the coins signed) and forwards the response as
 * message 10001 to the handler, if there is one. Errors are ignored.
 */
class CoinSignCallback implements DataPullListener {
    final CoinSignNdAction action;
    final NdActionHandler handler;

    CoinSignCallback(CoinSignNdAction action, NdActionHandler handler) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public void onPulled(int errCode, Object result, DataPullover.PullResult pullResult) {
        handleResponse(errCode, (Response_32011) result, pullResult);
    }

    @Override
    public void onError(int errCode, int nativeCode, DataPullover.PullResult pullResult) {
    }

    public void handleResponse(int errCode, Response_32011 res, DataPullover.PullResult result) {
        if (res != null && res.showPop) {
            ToastUtil.show(res.signPopInfo.signTip);
        }
        if (res != null && res.showPop && handler != null) {
            // Called directly rather than sent, so the message is handled synchronously on the
            // callback's thread.
            handler.handleMessage(handler.obtainMessage(10001, res));
        }
    }
}
