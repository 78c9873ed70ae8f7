/*
 * Handles the reply to a make-up sign request for SignActivity. Every reply hides the waiting
 * indicator, toasts the server message and then hides the replenish view. Only a successful state
 * calls loadSignData, which refreshes the page with the updated signs. A request error toasts a
 * network message and hides the waiting indicator, but leaves the replenish view open.
 */
package com.tormelin.sign;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class SignResultCallback implements DataPullListener {

    final SignActivity activity;

    SignResultCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int nProtocol, Object data, DataPullover.PullResult result) {
        handleSignResult(nProtocol, (ProtocolData.BaseResponse) data, result);
    }

    /*
     * 返回对象数据业务处理
     */
    public void handleSignResult(int protocol,
            ProtocolData.BaseResponse response, DataPullover.PullResult result) {
        // 消除等待提示框
        activity.hideWaiting();

        ToastUtil.showToast(response.errMsg);
        if (response.resultState == 10000) {
            // 补签成功,重新加载签到数据
            activity.loadSignData();
        }
        // This runs for both success and failure states, after any reload has been requested.
        activity.hideReplenish();
    }

    /*
     * 返回错误状态给用户
     */
    @Override
    public void onError(int nProtocol, int nErrCode, DataPullover.PullResult result) {
        Log.e("UserMessageActivity", "pullNdData 40047 error:" + nErrCode);
        ToastUtil.showToast(R.string.network_request_error);
        activity.hideWaiting();
    }

}
