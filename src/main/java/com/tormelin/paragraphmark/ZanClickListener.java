/*
 * Handles taps on a comment's zan area. The view's tag holds the comment entity, and its selected
 * state shows whether a zan already exists. A tap therefore asks the holder to zan an unselected
 * row and to cancel a selected one.
 */
package com.tormelin.paragraphmark;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

class ZanClickListener implements View.OnClickListener {
    final ParagraphMarkPopup.CommentAdapter.CommentViewHolder holder;

    ZanClickListener(ParagraphMarkPopup.CommentAdapter.CommentViewHolder holder)
    {
        this.holder= holder;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless Utils.hasDebugFlags(viewId, 1000) holds.
        if (!Utils.hasDebugFlags(v.getId(), 1000)) {
            return;
        }
        // A view without a comment entity in its tag does nothing.
        if (v.getTag() instanceof ProtocolData.PCommentEntity) {

            boolean zanFlag = !v.isSelected();

            this.holder.requestZan((ProtocolData.PCommentEntity) v.getTag(), zanFlag);
        }
    }
}
