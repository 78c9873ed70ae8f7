/*
 * Reports a completed share to the server as protocol 3007 with a success flag, the mapped
 * platform code and the current book id from the presenter's model. Errors show the throwable's
 * message as a toast, and cancels are ignored.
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

class RecommendShareListener implements ShareCallback {
    final RecommendPresenterImpl presenter;

    RecommendShareListener(RecommendPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShareSuccess(int platformCode) {
        // 这几个平台编号不上报分享结果
        if (platformCode != 902 && platformCode != 905
                && platformCode != 907 && platformCode != 906) {
            // The share callback's platform code goes through ShareUtils.toCode before being sent
            // as ShareTo.
            int platform = ShareUtils.toCode(platformCode);
            Log.i("分享成功", "成功······");
            // 网络写入分享成功的信息，IsSuccess:1为成功，ShareTo:点对应分享平台的编号，BookId
            NetWriter netWriter = new NetWriter();
            netWriter.append("IsSuccess", 1);
            netWriter.append("ShareTo", platform);
            netWriter.append("BookId", ((EndRecommendContract.RecommendModel) presenter.getModel()).getBookId());

            String url = netWriter.url(3007);
            // 传入主线程的Looper
            DataPullover mProtocolRequest = new DataPullover(Looper.getMainLooper());
            // The reply is parsed as a BaseResponse and handed to a SharePullCallback holding this
            // listener.
            mProtocolRequest.pull(DataPullover.Protocol.ACT, 3007, url.toString(), ProtocolData.BaseResponse.class, null, null,
                    new SharePullCallback(this), true);
        }
    }

    @Override
    public void onShareError(int platformCode, Throwable throwable) {
        ToastUtil.show(throwable.getMessage());
    }

    @Override
    public void onCancel(int platformCode) {
    }
}
