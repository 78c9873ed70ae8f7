/*
 * Click handler that runs the readuserdo action for the add-comment link of a Style58 item. On
 * each click it reads the current formCommentMerger from the owner's activity style layout. It
 * then passes that merger to NdActionExecutor.executeReaduserdo along with the link, an empty
 * string and null.
 */
package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.ndaction.NdActionExecutor;

/** 打开添加评论链接 */
class ReadUserDoClickListener implements View.OnClickListener {

    final StyleActivity2DataListener owner;
    final ProtocolData.PortalItem_Style58 style;

    ReadUserDoClickListener(final StyleActivity2DataListener owner, final ProtocolData.PortalItem_Style58 style) {
        this.owner = owner;
        this.style = style;
    }

    @Override
    public void onClick(View view) {
        final FormCommentMerger commentMerger = owner.activity.getStyleLayout().formCommentMerger;
        NdActionExecutor.executeReaduserdo(owner.activity, style.AddCommentLink, "", null, commentMerger);
    }
}
