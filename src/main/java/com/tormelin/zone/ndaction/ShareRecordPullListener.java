/*
 * Handles the reply to the share-record request sent by WebsheraShareCallback, and ignores a null
 * reply. With resultState 10000 it logs. Then, only while ShareUiActivity.isSharing is set, it
 * finds the info-browser screen on the activity stack and, if that screen is a
 * ShowInfoBrowserActivity, calls onShareRecorded on it. Whatever the state, a non-empty errMsg is
 * toasted, so a successful reply can still show text. Pull errors are dropped silently.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareUiActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;

/** 记录分享结果数据回调 */
class ShareRecordPullListener
  implements DataPullListener
{

    final WebsheraShareCallback owner;

    ShareRecordPullListener(WebsheraShareCallback owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult result)
    {
        handleResponse(protocol, (ProtocolData.BaseResponse)data, result);
    }

    public void handleResponse(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult result)
    {
        if(response == null)
            return;
        if(response.resultState == 10000)
        {
            Log.e("\u5206\u4EAB\u7ED3\u679C\u8BB0\u5F55\u6210\u529F", "\u8BB0\u5F55\u6210\u529F");
                
            if(ShareUiActivity.isSharing)
            {
            	BaseActivity activity = ActivityStack.getInstance().findActivity(new InfoBrowserActivityFilter(this));
                if(activity != null && activity instanceof ShowInfoBrowserActivity)
                    ((ShowInfoBrowserActivity)activity).onShareRecorded();
            }
        }
        if(!TextUtils.isEmpty(response.errMsg))
            ToastUtil.show(response.errMsg);
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result)
    {
    }
}
