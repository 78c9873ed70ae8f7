/*
 * Handles the reply to a comment-page request from a ParagraphMarkPopup. It writes the returned
 * comments into the popup's adapter and updates the paging state. The isShowingZan flag decides
 * whether the page replaces the list or is appended to it. Both the reply path and the error path
 * end a running refresh animation and clear the popup's loading flag.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class CommentPullCallback implements DataPullListener {
    final ParagraphMarkPopup parent;
    /**
     * This is true when the request was for page 1, as captured by loadComments. In that case the
     * reply replaces the list instead of adding to it.
     */
    final boolean isShowingZan;

    CommentPullCallback(ParagraphMarkPopup parent, boolean isShowingZan)
    {
        this.parent = parent;
        this.isShowingZan= isShowingZan;
    }
    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        // The cast assumes the pull was made with Response_31003 as the response class, which
        // loadComments does.
        handleComments(protocol, (ProtocolData.Response_31003) data, pullResult);

    }

    public void handleComments(int protocol, ProtocolData.Response_31003 data, DataPullover.PullResult pullResult) {

        if (data != null) {
            // Only a resultState of 10000 changes the list or the paging. A null reply or any
            // other state only clears loading below.
            if (data.resultState == 10000) {

                if (isShowingZan) {
                    this.parent.adapter.setItems(data.commentData);
                } else {
                    this.parent.adapter.addItems(data.commentData);
                }
                this.parent.adapter.notifyDataSetChanged();
                if (this.parent.refreshGroup != null && this.parent.refreshGroup.isRefreshing()) {
                    this.parent.refreshGroup.finishRefresh();
                }
                // A page shorter than pageSize means no more pages will be requested. For example,
                // with pageSize 10 and 7 items returned, the scroll listener is removed and the
                // refresh mode becomes 0. A full page of 10 advances pageIndex, so the next load
                // asks for the following page.
                if (data.commentData.size() < this.parent.pageSize) {//本次返回数量 < 请求条数
                    this.parent.removeScrollListener();
                    if (this.parent.refreshGroup != null) {
                        this.parent.refreshGroup.setMode(0);
                    }
                } else {
                    this.parent.pageIndex++;
                }

            }
        }
        // Clearing loading lets the scroll listener start the next footer refresh.
        this.parent.loading = false;
    }

    @Override
    public void onError(int protocol, int method, DataPullover.PullResult pullResult) {
        if (this.parent.refreshGroup != null && this.parent.refreshGroup.isRefreshing()) {
            this.parent.refreshGroup.finishRefresh();
        }
        this.parent.loading = false;

    }
}
