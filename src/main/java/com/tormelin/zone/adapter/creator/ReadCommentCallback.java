/*
 * Receives the parsed "readcomment" action and turns it into a Response_8001 data pull on the
 * row's DataPullover. It carries the creator, tab index, holder, tab style and refresh listener
 * that ReadCommentPullCallback needs to store the loaded form and redraw.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.RefreshListener;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class ReadCommentCallback implements ReadCommentNdAction.OnByteReadingListener {
    final CommentCaptionCreator owner;
    final RefreshListener       listener;
    final int                   position;
    final CommentCaptionCreator.CaptionHolder holder;
    final ProtocolData.PortalItem_Style7 style;
    final DataPullover          pullover;


    ReadCommentCallback(CommentCaptionCreator owner, DataPullover pullover, int position, CommentCaptionCreator.CaptionHolder holder, ProtocolData.PortalItem_Style7 style, RefreshListener listener) {
        this.owner = owner;
        this.pullover = pullover;
        this.position = position;
        this.holder = holder;
        this.style = style;
        this.listener = listener;
    }

    @Override
    public boolean onByteReading(int type, NdAction.ActionParams actionParams) {
        // Without action parameters or a DataPullover no request is made. The spinner then stays
        // visible, because only ReadCommentPullCallback hides it.
        if (actionParams != null && pullover != null) {
            String url = UrlUtil.buildUrl(actionParams.getUrl());
            // The PullResult is built from the tab index, which ReadCommentPullCallback compares
            // against on reply.
            pullover.pullData(DataPullover.Protocol.ACT, type, url, ProtocolData.Response_8001.class, new DataPullover.PullResult(position), null,
                    new ReadCommentPullCallback(this, actionParams), false);
        }

        // It returns true in every case, including when no pull was made.
        return true;
    }
}
