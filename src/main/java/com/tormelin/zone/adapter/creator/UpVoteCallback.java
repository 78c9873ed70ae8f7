/*
 * Reply handler for submitComment that ignores the result. It refreshes the item's StyleLayout
 * only when built with isForce true, which is the reply-comment path, and it does nothing on
 * failure.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class UpVoteCallback implements ReaduserdoNdAction.ReadUserDoListener {

    final CommentActionCreator outer;
    final boolean refresh;

    UpVoteCallback(CommentActionCreator commentActionCreator, boolean isForce) {
        outer = commentActionCreator;
        refresh = isForce;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 result) {
        if (refresh) {
            // 通知StyleLayout刷新
            outer.item.layout.refresh(true,
                    true);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 result) {

    }

}
