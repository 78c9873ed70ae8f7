/*
 * Records a successful share with the server, returning early for the skipped type codes.
 * ShareUtils.toCode turns the share type into a target code. The protocol 3007 request carries
 * IsSuccess=1, BookId=0 and a Type read from ShareDownUpActivity.shareType. It is sent
 * asynchronously, and ShareRecordPullListener handles the reply. Errors toast the throwable's
 * message, and cancel does nothing.
 */
package com.tormelin.zone.ndaction;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareUtils;

/** 记录分享结果 */
class WebsheraShareCallback
  implements ShareCallback
{

    final ToWebsheraNdAction owner;

    WebsheraShareCallback(ToWebsheraNdAction ndaction)
    {
        super();
        owner = ndaction;
    }

    @Override
    public void onShareSuccess(int type)
    {
        // results 902, 905, 906 and 907 are not recorded
        if(type == 902 || type == 905 || type == 907 || type == 906)
            return;
    
        int shareTo = ShareUtils.toCode(type);

        Log.i("hello", "\u5206\u4EAB\u6210\u529F\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");

        NetWriter netWriter = new NetWriter();
        netWriter.append("IsSuccess", 1);
        netWriter.append("ShareTo", shareTo);
        netWriter.append("BookId", 0);
        // shareType is a static field read at call time, so whatever value another screen last
        // left there is the one recorded.
        netWriter.append("Type", ShareDownUpActivity.shareType);
        String url = netWriter.url(3007);
        DataPullover dataPullover = new DataPullover(Looper.getMainLooper());
        dataPullover.request(DataPullover.Protocol.ACT, 3007, url, ProtocolData.BaseResponse.class, null, null, new ShareRecordPullListener(this), true);
    }

    @Override
    public void onShareError(int type, Throwable throwable)
    {
        ToastUtil.show(throwable.getMessage());
    }

    @Override
    public void onCancel(int type)
    {
    }
}
