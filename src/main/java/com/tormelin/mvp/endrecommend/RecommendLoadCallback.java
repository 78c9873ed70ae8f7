/*
 * Receives the result of the book-info load: it shows loading on start, stores the response in the
 * presenter's model, then refreshes the view with the response, unread count, one randomly chosen
 * ad and the action state. A null response is stored too and then reported as a failure.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.BookInfoCallback;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.Random;

class RecommendLoadCallback implements BookInfoCallback {
    final RecommendPresenterImpl presenter;

    RecommendLoadCallback(RecommendPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        presenter.showLoading();
    }

    public void onFailure() {
        ((EndRecommendContract.RecommendView) presenter.getView()).showLoadFailure();
    }

    @Override
    public void onResult(ProtocolData.Response_40026 response_40026) {
        ((EndRecommendContract.RecommendModel) presenter.getModel()).setResponse(response_40026);

        // The model is updated even when the view is gone; the view calls are skipped then, and so
        // is the failure report.
        if (presenter.getView() != null) {
            ((EndRecommendContract.RecommendView) presenter.getView()).showResponse(response_40026);

            ((EndRecommendContract.RecommendView) presenter.getView()).showUnreadCount(((EndRecommendContract.RecommendModel) presenter.getModel()).getUnreadCount());
            if (null != ((EndRecommendContract.RecommendModel) presenter.getModel()).getAds()) {
                ArrayList<ProtocolData.Response_40026_AdInfo> lists = ((EndRecommendContract.RecommendModel) presenter.getModel()).getAds();
                if (null != lists && lists.size() > 0) {
                    Random rand = new Random();
                    // nextInt(size) picks an index from 0 to size-1, e.g. 3 ads give 0, 1 or 2, so
                    // each ad is equally likely.
                    ProtocolData.Response_40026_AdInfo ad = lists.get(rand.nextInt(lists.size()));
                    ((EndRecommendContract.RecommendView) presenter.getView()).showAd(ad);
                }
            }

            ((EndRecommendContract.RecommendView) presenter.getView()).showActionState(((EndRecommendContract.RecommendModel) presenter.getModel()).hasIncompleteActions());
            if (response_40026 == null) {
                // BookInfoTask gives null for a failed load.
                onFailure();
            }
        }
    }
}
