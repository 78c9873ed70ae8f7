/*
 * Receives the reply to a chapter-list request made by ComicCategoryPresenter.requestPage and
 * passes it into the model and view. A successful reply is stored and rendered, and a failed reply
 * shows its message. On a transport error it falls back to the cache stored under cacheKey, or
 * shows the error code when nothing is cached.
 */
package com.tormelin.comic.category;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ChapterListCallback implements DataPullListener {

    final ComicCategoryPresenter presenter;
    /**
     * Same key that requestPage used for the pull, so onError reads the page this request would
     * have cached.
     */
    final String cacheKey;

    ChapterListCallback(ComicCategoryPresenter presenter, String cacheKey) {
        this.presenter = presenter;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onPulled(int protocolCode, Object response, DataPullover.PullResult pullResult) {
        onResult(protocolCode, (ProtocolData.Response_117) response, pullResult);
    }

    /**
     * Once a reply reaches a live view, ChapterId is dropped from later requests and the spinner
     * is hidden before the result is checked. A resultState of 10000 is stored and rendered; any
     * other value shows errMsg.
     */
    public void onResult(int protocolCode, ProtocolData.Response_117 response, DataPullover.PullResult pullResult) {
        // The view may be gone by the time the async reply arrives; without this check the casts
        // below would act on a null view.
        if (presenter.getView() == null) {
            return;
        }
        ((ComicCategoryContract.Model) presenter.getModel()).setIncludeChapterId(false);
        ((ComicCategoryContract.View) presenter.getView()).hideWaiting();
        if (10000 == response.resultState) {
            ((ComicCategoryContract.Model) presenter.getModel()).setResponse(response);
            presenter.updateView();
        } else {
            ((ComicCategoryContract.View) presenter.getView()).showError(response.errMsg);
        }
    }

    @Override
    public void onError(int protocolCode, int code, DataPullover.PullResult pullResult) {
        ProtocolData.Response_117 response_117 = presenter.dataPuller.readCache(DataPullover.Protocol.ACT, ProtocolData.Response_117.class, cacheKey);
        if (response_117 != null) {
            // loadCached reads the cache again, renders it and hides the waiting indicator itself.
            presenter.loadCached(cacheKey);
        } else {
            // With no cache, a live view gets the same reset as in onResult and then the code; for
            // example, code 500 shows "errorCode:500".
            if (presenter.getView() == null) {
                return;
            }
            ((ComicCategoryContract.Model) presenter.getModel()).setIncludeChapterId(false);
            ((ComicCategoryContract.View) presenter.getView()).hideWaiting();
            ((ComicCategoryContract.View) presenter.getView()).showError("errorCode:" + code);
        }
    }
}
