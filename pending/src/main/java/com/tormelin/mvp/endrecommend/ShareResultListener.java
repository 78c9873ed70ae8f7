/*
 * Reports completed shares of the current book back to the server. On success it converts the
 * platform to a code and sends protocol 3007 with IsSuccess=1, ShareTo and BookId, except for four
 * platform codes that return early. The reply goes to SharePullCallback. Errors are shown as a
 * toast, and a cancel does nothing.
 */
package com.tormelin.mvp.endrecommend;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareUtils;

class ShareResultListener implements ShareCallback {

    final EndRecommendPresenter presenter;
    ShareResultListener(EndRecommendPresenter presenter) {
        this.presenter=presenter;
    }
    @Override
    public void onShareSuccess(int platform) {
        // Platforms 902, 905, 906 and 907 stop here without sending any report.
        switch (platform) {
            case 902:
            case 905:
            case 907:
            case 906:
                return;
        }

        int code = ShareUtils.toCode(platform);
        Log.i("分享成功", "成功······");
        NetWriter netWriter = new NetWriter();
        netWriter.append("IsSuccess", 1);
        netWriter.append("ShareTo", code);
        netWriter.append("BookId", ((EndRecommendContract.EndRecommendModel) presenter.getModel()).getBookId());
        String url = netWriter.url(3007);
        // The request is built on the main Looper, and the book id comes from the presenter's
        // model.
        new DataPullover(Looper.getMainLooper()).pull(DataPullover.Protocol.ACT, 3007,
                url.toString(), ProtocolData.BaseResponse.class,null,null,
                new SharePullCallback(this), true);
    }

    @Override
    public void onCancel(int platform) {

    }

    @Override
    public void onShareError(int platform, Throwable t) {
        // Shows the throwable's message as a toast.
        ToastUtil.show(t.getMessage());
    }
}
