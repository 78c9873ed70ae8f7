/*
 * Reports a finished share back to the server and tells the user the result. On success, share
 * types 902, 905, 906 and 907 stop at once. Any other type is converted with ShareUtils.toCode and
 * sent as protocol 3007, with the book id and an optional detail type, through a DataPullover on
 * the main looper. If the reply carries a non-empty errMsg, that message is shown as a toast and
 * the share tip is hidden; otherwise the share_success string is shown.
 */
package com.tormelin.zone.style;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareUtils;
import com.tormelin.zone.ndaction.NdAction;

class ShareCallback implements com.tormelin.share.ShareCallback {

    final StyleActivity2 activity;

    ShareCallback(StyleActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess(int type) {
        switch (type) {
            case 902:
            case 905:
            case 907:
            case 906:
                return;
        }
        int type2 = ShareUtils.toCode(type);

        Log.i("hello", "分享成功······");

        NetWriter w = new NetWriter();
        w.append("IsSuccess", 1);
        w.append("ShareTo", type2);
        w.append("BookId", activity.shareId);

        // The detailtype parameter of the activity's visitUrl is added only when it is present.
        // Any failure while reading it is printed in debug builds, and the report goes on without
        // it.
        NdAction.ActionParams urlParam = NdAction.ActionParams.fromUrl(activity.visitUrl);
        try {
            String detailType = urlParam.getParam("detailtype");
            if (!TextUtils.isEmpty(detailType))
                w.append("type", detailType);
        } catch (Throwable e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        String url = w.url(3007);
        DataPullover pullover = new DataPullover(Looper.getMainLooper());
        // The returned response is checked right here. A null response falls through to the
        // success toast.
        ProtocolData.BaseResponse response = pullover.pullNdData(DataPullover.Protocol.ACT, 7001, url.toString(), ProtocolData.BaseResponse.class);
        if (response != null && !TextUtils.isEmpty(response.errMsg)) {
            ToastUtil.show(response.errMsg);

            if (activity.layoutHelper != null) {
                activity.layoutHelper.setShareTipVisible(false);
            }

            Log.i("hello", "分享结果记录成功");
        } else {
            ToastUtil.show(R.string.share_success);
        }

    }

    @Override
    public void onShareError(int type, Throwable error) {
        // The error's message is shown as is.
        ToastUtil.show(error.getMessage());
    }

    @Override
    public void onCancel(int type) {

    }
}
