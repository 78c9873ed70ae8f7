package com.tormelin.mvp.webcartoon;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Receives the comic's details (119): they go to the model, and the comment count to the menu.
 */
class BookDetailCallback implements DataPullListener {
    final CartoonWebReadPresenter presenter;

    BookDetailCallback(CartoonWebReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        ProtocolData.Response_119 response = (ProtocolData.Response_119) data;
        if (response != null && response.resultState == 10000) {
            presenter.showBookDetail(response);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
    }
}
