/*
 * Receives the book-info result for the end-of-book screen and stores the response in the model.
 * It then shows the book info and the header, plus one randomly chosen ad when the model has ad
 * entries. A null response also brings up the model's fallback info.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.BookInfoCallback;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.Random;

class RecommendDataCallback implements BookInfoCallback {

    final EndRecommendPresenter presenter;
    RecommendDataCallback(EndRecommendPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onStart() {
        ((EndRecommendContract.EndRecommendView) presenter.getView()).showLoading();
    }

    @Override
    public void onResult(ProtocolData.Response_40026 response40026) {
        ((EndRecommendContract.EndRecommendModel) presenter.getModel()).setBookInfo(response40026);
        // The model is updated before this check, so the data is kept even when the view has
        // already gone.
        if (presenter.getView() == null) {
            return;
        }
        ((EndRecommendContract.EndRecommendView) presenter.getView()).showBookInfo(response40026);
        ((EndRecommendContract.EndRecommendView) presenter.getView()).showBookHeader(((EndRecommendContract.EndRecommendModel) presenter.getModel()).getBookHeader());
        if (((EndRecommendContract.EndRecommendModel) presenter.getModel()).getAdInfoList() != null) {
            ArrayList<ProtocolData.Response_40026_AdInfo> data = ((EndRecommendContract.EndRecommendModel) presenter.getModel()).getAdInfoList();

            if (data != null && data.size() > 0) {
                Random random = new Random();
                // Picks one ad with equal chance: with three entries, nextInt(3) yields 0, 1 or 2.
                ProtocolData.Response_40026_AdInfo adInfo = data.get(random.nextInt(data.size()));
                ((EndRecommendContract.EndRecommendView) presenter.getView()).showAd(adInfo);
            }
        }

        // When the response is null, the view also receives the model's fallback info.
        if (response40026 == null) {
            ((EndRecommendContract.EndRecommendView) presenter.getView()).showFallback(((EndRecommendContract.EndRecommendModel) presenter.getModel()).getFallbackInfo());
        }
    }

}
