/*
 * Forwards taps on the recommended-book list to the presenter by list position only; the clicked
 * view and row id are not used.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;
import android.widget.AdapterView;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final EndRecommenActivity activity;

    RecommendItemClickListener(EndRecommenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((EndRecommendContract.RecommendPresenter) activity.getPresenter()).onBookClick(position);
    }
}
