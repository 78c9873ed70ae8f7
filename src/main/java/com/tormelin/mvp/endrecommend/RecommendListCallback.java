package com.tormelin.mvp.endrecommend;

import com.tormelin.bookread.text.GuessLikeCallback;
import com.tormelin.bookread.text.RecommendBook;

import java.util.ArrayList;

/**
 * Handles the guess-like request. The list goes into the model, and the view is told to show the
 * books.
 */
class RecommendListCallback implements GuessLikeCallback {

    final RecommendPresenterImpl presenter;

    RecommendListCallback(RecommendPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onStart() {
        presenter.showLoading();
    }


    @Override
    public void onResult(ArrayList<?> list) {
        ((EndRecommendContract.RecommendModel) presenter.getModel()).setBooks((ArrayList<RecommendBook>) list);
        // The list is stored before the view check, so the model stays current even when the view
        // has gone.
        if (presenter.getView() == null) {
            return;
        }
        presenter.hideLoading();
        presenter.showBooks();
    }

}
