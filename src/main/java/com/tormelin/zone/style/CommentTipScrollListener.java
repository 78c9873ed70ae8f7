package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the list has scrolled to the comment form, its new-comment count on the bottom tab goes.
 */
class CommentTipScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final BookDetailView view;

    CommentTipScrollListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onScrollChanged() {
        BookDetailView.TabHolder holder = view.getSelectedTab();
        if (holder == null || holder.tip.getVisibility() != View.VISIBLE || view.styleLayout.getListView() == null) {
            return;
        }
        int position = view.styleLayout.getCommentPosition();
        if (position > 0 && view.styleLayout.getListView().getLastVisiblePosition() >= position) {
            view.hideNewCountOfTab();
        }
    }
}
