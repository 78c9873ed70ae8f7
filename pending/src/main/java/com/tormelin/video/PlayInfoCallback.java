/*
 * Receives the play info pull result for a book and forwards it to
 * VideoPlayPresenter.onPlayInfoLoaded, which builds the book data model. A failed pull only shows
 * a toast with the error code.
 */
package com.tormelin.video;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class PlayInfoCallback implements DataPullListener {
    final VideoPlayPresenter presenter;

    PlayInfoCallback(VideoPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult result) {
        // The cast assumes the pull was made for Response_31010. Null data still reaches the
        // presenter, which shows a network error toast for it.
        handlePlayInfo(protocol, (ProtocolData.Response_31010) data, result);
    }

    public void handlePlayInfo(int protocol, ProtocolData.Response_31010 response, DataPullover.PullResult result) {
        this.presenter.onPlayInfoLoaded(response);
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
        ToastUtil.show("errorCode:" + errorCode);
    }
}
