/*
 * Handles the Response_8001 pulled for one comment tab. It hides the spinner and shows the server
 * message on a failed result code. When the reply belongs to this tab, it stores the returned form
 * in the tab's subForm, tagged with the comment_type of the request, and triggers the row refresh.
 * On a network error it hides the spinner and refreshes the creator's current item.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.zone.ndaction.NdAction;

class ReadCommentPullCallback implements DataPullListener {
    final ReadCommentCallback parent;
    final NdAction.ActionParams actionRequest;


    ReadCommentPullCallback(ReadCommentCallback readCommentCallback, NdAction.ActionParams actionParams) {
        parent = readCommentCallback;
        actionRequest = actionParams;
    }

    @Override
    public void onPulled(int protocol, Object packet, DataPullover.PullResult pullResult) {
        handleComments(protocol, (ProtocolData.Response_8001) packet, pullResult);
    }


    public void handleComments(int type, ProtocolData.Response_8001 packet, DataPullover.PullResult pullResult) {
        parent.holder.loadingLayout.setVisibility(View.GONE);
        // Any result code other than 10000 shows the error message and stores nothing. A null
        // packet passes this check and is then skipped below.
        if (packet != null && packet.resultState != 10000) {
            ToastUtil.showToast(packet.errMsg);
            return;
        }

        // A reply whose flag differs from this tab's index is dropped, so a late answer does not
        // fill another tab.
        if (pullResult == null || parent.position == pullResult.flag) {
            if (packet != null && packet.formList != null) {

                // comment_type comes from the original request. It falls back to "0" only when
                // there were no request parameters.
                String comment_type = actionRequest != null ? actionRequest.getParam("comment_type") : "0";

                final int size = packet.formList.size();
                // Each form replaces subForm in turn, so the last form in the list is the one
                // kept. onRefresh runs once per form.
                for (int i = 0; i < size; i++) {
                    ProtocolData.PortalForm form = packet.formList.get(i);
                    parent.style.subForm = form;
                    parent.style.subForm.commentType = NumberStringUtils.parseInt(comment_type);
                    parent.listener.onRefresh();
                }
            }
        }
    }

    @Override
    public void onError(int errCode, int errId, DataPullover.PullResult pullResult) {
        parent.holder.loadingLayout.setVisibility(View.GONE);
        // The refresh goes to the creator's currently bound item, which may differ from the item
        // that started the request.
        parent.owner.item.refresh();
    }


}
