package com.tormelin.mvp.webcartoon;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Receives the chapter to read (118): the model keeps it and the page of its url is loaded.
 */
class ChapterCallback implements DataPullListener {
    final CartoonWebReadPresenter presenter;

    ChapterCallback(CartoonWebReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        ProtocolData.Response_118 response = (ProtocolData.Response_118) data;
        if (presenter.getView() == null) {
            return;
        }
        CartoonWebContract.ReadView view = (CartoonWebContract.ReadView) presenter.getView();
        view.hideWaiting();
        if (response != null && response.resultState == 10000) {
            ((CartoonWebContract.ReadModel) presenter.getModel()).setChapter(response);
            view.showChapterTitle(response.ChapterName);
            view.loadUrl(response.Url);
        } else if (response != null) {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
        if (presenter.getView() != null) {
            ((CartoonWebContract.ReadView) presenter.getView()).hideWaiting();
            ToastUtil.show(R.string.network_request_error);
        }
    }
}
