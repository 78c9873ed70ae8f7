/*
 * Reacts to the outcome of an in-app share. On success, unless the type is one of the skipped
 * codes, ShareUtils.toCode maps the type to a target code. It then builds a protocol 3007 URL with
 * IsSuccess=1, BookId=0 and Type=1 and sends it synchronously, toasting any non-empty errMsg in
 * the reply. Errors toast the throwable's message, and cancel does nothing.
 */
package com.tormelin.zone.ndaction;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareUtils;

/** 应用内分享 */
class AppShareCallback
 implements ShareCallback
{

    final ToAppShareNdAction owner;

    AppShareCallback(ToAppShareNdAction ndaction)
    {
        super();
        owner = ndaction;
    }

    @Override
    public void onShareSuccess(int type)
    {
        // results 902, 905, 906 and 907 are not recorded
        if(type != 902 && type != 905 && type != 907 && type != 906)
        {
            int shareTo = ShareUtils.toCode(type);

            Log.i("hello", "\u5206\u4EAB\u6210\u529F\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");

            NetWriter netWriter = new NetWriter();
            netWriter.append("IsSuccess", 1);
            netWriter.append("ShareTo", shareTo);
            netWriter.append("BookId", 0);
            netWriter.append("Type", 1);
            String url = netWriter.url(3007);
            DataPullover dataPullover = new DataPullover(Looper.getMainLooper());
            // requestSync hands back the parsed reply directly, so the check below runs on this
            // same thread straight after the call. A null reply shows nothing.
            ProtocolData.BaseResponse baseResponse = dataPullover.requestSync(DataPullover.Protocol.ACT, 7001, url, ProtocolData.BaseResponse.class);
            if(baseResponse != null && !TextUtils.isEmpty(baseResponse.errMsg))
            {
                ToastUtil.show(baseResponse.errMsg);
                Log.i("hello", "\u5206\u4EAB\u7ED3\u679C\u8BB0\u5F55\u6210\u529F");
            }
        }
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
