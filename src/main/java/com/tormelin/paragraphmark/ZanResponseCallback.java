/*
 * Applies the result of a zan request to the comment entity and refreshes the row. On a reply it
 * clears the holder's pending flag. If resultState is 10000, it sets hasUpVote and moves upCount
 * by one, then binds the row again. The reply's errMsg is shown as a toast whatever the state. An
 * error only clears the flag.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ZanResponseCallback implements DataPullListener {
    final ParagraphMarkPopup.CommentAdapter.CommentViewHolder holder;
    final ProtocolData.PCommentEntity entity;
    final boolean zanFlag;

    ZanResponseCallback(ParagraphMarkPopup.CommentAdapter.CommentViewHolder holder, ProtocolData.PCommentEntity entity, boolean zanFlag)
    {
        this.holder = holder;
        this.entity = entity;
        this.zanFlag = zanFlag;
    }
    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        handleZanResponse(protocol, (ProtocolData.BaseResponse) data, pullResult);

    }
    public void handleZanResponse(int protocol, ProtocolData.BaseResponse data, DataPullover.PullResult pullResult) {
        // Cleared first, so the row can send again whatever the outcome.
        this.holder.zanRequesting = false;
        if (data.resultState == 10000) {

            int intValue = 0;
            try {
                // A count that does not parse falls back to 0, so a zan on it shows 1.
                intValue = Integer.valueOf(entity.upCount);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (zanFlag) {
                this.entity.hasUpVote = 1;
                this.entity.upCount = "" + (intValue + 1);
            } else {
                this.entity.hasUpVote = 0;
                // Cancelling a count of 1 stores an empty string instead of "0", so the row shows
                // no number. Cancelling 5 gives "4".
                if (intValue == 1) {
                    this.entity.upCount = "";
                } else {
                    this.entity.upCount = "" + (intValue - 1);
                }
            }

            // Binding again refreshes the count text, the selected state and the rest of the row
            // from the changed entity.
            this.holder.bind(this.entity);
        }
        ToastUtil.showToast(data.errMsg);
    }

    @Override
    public void onError(int protocol, int method, DataPullover.PullResult pullResult) {
        this.holder.zanRequesting = false;
    }
}
