package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.GuessLikeCallback;

import java.util.ArrayList;

/**
 * Handles the guess-like request. The list goes into the model, and the view is told to show no
 * book info.
 */
class RecommendListCallback implements GuessLikeCallback {

    final EndRecommendPresenter presenter;

    RecommendListCallback(EndRecommendPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onStart() {
        ((EndRecommendContract.EndRecommendView) presenter.getView()).showLoading();
    }


    @Override
    public void onResult(ArrayList<?> list) {
        ((EndRecommendContract.EndRecommendModel) presenter.getModel()).setGuessList((ArrayList) list);
        // The list is stored before the view check, so the model stays current even when the view
        // has gone.
        if (presenter.getView() == null) {
            return;
        }
        ((EndRecommendContract.EndRecommendView) presenter.getView()).showBookInfo(null);
        // The fallback is shown only when the model reports more data.
        if (((EndRecommendContract.EndRecommendModel) presenter.getModel()).hasMoreData()) {
            ((EndRecommendContract.EndRecommendView) presenter.getView()).showFallback(((EndRecommendContract.EndRecommendModel) presenter.getModel()).getFallbackInfo());
        }
    }

}
