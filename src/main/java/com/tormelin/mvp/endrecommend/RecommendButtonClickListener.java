/*
 * Routes clicks on the end-of-book recommendation screen: the share button hides the share tip and
 * starts sharing, and any other tagged view turns its tag into share text.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

import com.tormelin.R;

class RecommendButtonClickListener implements View.OnClickListener {
    final EndRecommenActivity activity;

    RecommendButtonClickListener(EndRecommenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tag = null;
        switch (v.getId()) {
            case R.id.share_umeng:
                if (activity.shareTipView != null) {
                    activity.shareTipView.setVisibility(View.GONE);
                }

                ((EndRecommendContract.RecommendPresenter) activity.getPresenter()).share();

                break;
            default:
                if (v.getTag() != null) {
                    // The tag must be a String format filled with the book id, e.g. tag "book %s"
                    // and id "42" give "book 42"; untagged views do nothing.
                    tag = String.format((String) v.getTag(), activity.bookId);
                    ((EndRecommendContract.RecommendPresenter) activity.getPresenter()).showShareText(tag);
                }
                break;
        }
    }
}
