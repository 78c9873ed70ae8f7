/*
 * Runs the add-comment link of a Style58 item when its button is clicked. The link is executed as
 * a readuserdo action through NdActionExecutor, with an empty string, a null argument, and the
 * style layout's FormCommentMerger, which is read from the activity on each click.
 */
package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.ndaction.NdActionExecutor;

class AddCommentClickListener implements View.OnClickListener {

    final StyleDataListener dataListener;
    final ProtocolData.PortalItem_Style58 style;

    AddCommentClickListener(StyleDataListener dataListener, ProtocolData.PortalItem_Style58 style) {
        this.dataListener = dataListener;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        FormCommentMerger creator = dataListener.activity.getStyleLayout().formCommentMerger;
        NdActionExecutor.executeReaduserdo(dataListener.activity, style.AddCommentLink, "", null, creator);
    }
}
