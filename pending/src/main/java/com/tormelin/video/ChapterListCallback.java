/*
 * Receives the chapter list pull result for one book and hands it, together with the book id given
 * at construction, to VideoPlayPresenter.onChapterListLoaded. A failed pull only shows a toast
 * with the error code.
 */
package com.tormelin.video;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ChapterListCallback implements DataPullListener {
    final VideoPlayPresenter presenter;
    final String bookId;

    ChapterListCallback(VideoPlayPresenter presenter, String bookId) {
        this.presenter = presenter;
        this.bookId = bookId;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult result) {
        // The cast assumes the pull was made for Response_31011. A null result still reaches the
        // presenter, which ignores it.
        handleChapterList(protocol, (ProtocolData.Response_31011) data, result);
    }

    public void handleChapterList(int protocol, ProtocolData.Response_31011 response, DataPullover.PullResult result) {
        this.presenter.onChapterListLoaded(this.bookId, response);
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
        ToastUtil.show("errorCode:" + errorCode);
    }
}
