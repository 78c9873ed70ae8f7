/*
 * Handles the server reply to posting a comment on a StyleActivity page. onError shows a network
 * error and hides the waiting indicator, and onPulled casts the reply to Response_7001 for
 * handleCommentResult. On a success state with actionNewStatus 1, the callback clears the reply
 * draft and comment text and advances selectedIndex. It then removes a blank placeholder comment
 * from the last form, may add the new comment there and refresh the adapter, and finally invokes
 * the callback registered under the posted commentid.
 */
package com.tormelin.zone.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

class StyleCommentCallback implements DataPullListener
{
    final ProtocolData.PortalForm form;

    final StyleActivity activity;

    /**
     * Must map "commentid" to a String; that value names the callback invoked at the end and is
     * copied into the bundle as command_id.
     */
    final HashMap params;

    StyleCommentCallback(StyleActivity activity, ProtocolData.PortalForm form, HashMap params)
    {
        this.activity = activity;
        this.form = form;
        this.params = params;
    }

    @Override
    public void onPulled(int protocol, Object response, DataPullover.PullResult result)
    {
        handleCommentResult(protocol, (ProtocolData.Response_7001)response, result);
    }

    public void handleCommentResult(int protocol, ProtocolData.Response_7001 response_7001, DataPullover.PullResult result)
    {
        // The wait is hidden and errMsg shown before any state check, so both happen for every
        // reply.
        activity.hideWaiting();
        ToastUtil.showToast(response_7001.errMsg);
        if (response_7001.resultState == 10000)
        {
            if (response_7001.actionNewStatus == 1)
            {
                // 清空保存草稿
                activity.replyDraft.setReplyPrefix("");
                activity.layoutController.setCommentText("");
                activity.clearReplyDraft();
                // 直接刷新数据
                Bundle b = new Bundle();
                b.putSerializable("action_data", response_7001);

                //动态插入
                ArrayList<ProtocolData.PortalForm> pages = activity.layoutController.getForms();
                ProtocolData.PortalItem_BaseStyle pis;
                // selectedIndex is advanced before applyIndex and before the insert check below,
                // so both see the new value.
                activity.selectedIndex++;
                activity.applyIndex();
                //判断是否有空项目
                pis = pages.get(pages.size() - 1).dataItemList.get(0);
                if (pis instanceof ProtocolData.PortalItem_Style9)
                {
                    ProtocolData.PortalItem_Style9 pi9 = (ProtocolData.PortalItem_Style9)pis;
                    if ("".equals(pi9.commentID) && "".equals(pi9.content))
                    {
                        pages.get(pages.size() - 1).dataItemList.remove(0);
                    }
                }
                //判断是否需要插入新评论
                if ((activity.selectedIndex - 1) % 20 == 0 || (pages.get(pages.size() - 1).dataItemList.size() % 20 != 0 && (activity.selectedIndex - 1 - pages.get(pages.size() - 1).dataItemList.size() < 20)))
                {
                    // Reached when selectedIndex - 1 is a multiple of 20 (selectedIndex 41 gives
                    // 40), or when the last form's item count is not a multiple of 20 and
                    // selectedIndex - 1 is less than 20 above it (selectedIndex 10 with 7 items: 9
                    // - 7 = 2). A sortOrder of 0 puts the new comment first, and any other value
                    // appends it to the end.
                    if (activity.sortOrder == 0)
                    {
                        pages.get(pages.size() - 1).dataItemList.add(0, response_7001.formList.get(0).dataItemList.get(0));
                    }
                    else if (activity.sortOrder == 1)
                    {
                        pages.get(pages.size() - 1).dataItemList.add(response_7001.formList.get(0).dataItemList.get(0));
                    }
                    else
                    {
                        pages.get(pages.size() - 1).dataItemList.add(response_7001.formList.get(0).dataItemList.get(0));
                    }
                    // The adapter is refreshed only when a comment was inserted.
                    activity.getStyleLayout().refreshAdapter();
                }
                // The bundle holds this same response object, so the invoked callback sees a
                // formList containing only the form given to the constructor, not the server's
                // forms.
                response_7001.formList = new ArrayList<ProtocolData.PortalForm>();
                response_7001.formList.add(form);
                b.putString("command_id", (String)params.get("commentid"));
                // The comment item that waits under the posted commentid gets action_data and
                // command_id.
                CallbackRegistry.getInstance().invokeCallback((String)params.get("commentid"), b);
            }
        }
        else if (response_7001.resultState == 10003)
        {
            // State 10003 opens UserLoginActivity; any other state besides 10000 only shows the
            // message.
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result)
    {
        // A failed pull shows the connection error centered and short, then hides the waiting
        // indicator; the draft and comment text are left as they are.
        ToastUtil.showToast(R.string.net_connect_error, Gravity.CENTER, Toast.LENGTH_SHORT);
        activity.hideWaiting();
    }
}
