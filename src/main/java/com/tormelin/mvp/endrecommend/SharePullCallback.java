/*
 * Handles the server's reply to a share report by showing a toast. The toast shows the reply's
 * errMsg when there is one, otherwise the share_success string.
 */
package com.tormelin.mvp.endrecommend;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class SharePullCallback implements DataPullListener {

    final RecommendShareListener shareResultListener;
    SharePullCallback(RecommendShareListener shareResultListener) {
        this.shareResultListener=shareResultListener;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        // data is cast to BaseResponse, so the request must ask for that type, as
        // ShareResultListener does.
        handleResult(protocol, (ProtocolData.BaseResponse)data, pullResult);
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
        // A failed request also shows the share_success string.
        ToastUtil.show(R.string.share_success);
    }

    public void handleResult(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult pullResult) {
        // 成功
        if (response == null || TextUtils.isEmpty(response.errMsg)) {
            ToastUtil.show(R.string.share_success);
        } else {
            ToastUtil.show(response.errMsg);
            Log.e("分享结果记录成功", "记录成功");
        }
    }
}
