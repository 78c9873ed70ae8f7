package com.tormelin.comic;

import com.tormelin.common.view.RefreshGroup;

/**
 * The list's pull down (refresh) or pull up at its end (load more), as loadMore says.
 */
class RefreshListener implements RefreshGroup.HeaderRefreshListener {
    final NewComicActivity activity;
    final RefreshGroup refreshLayout;
    final boolean loadMore;

    RefreshListener(NewComicActivity activity, RefreshGroup refreshLayout, boolean loadMore){
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.loadMore = loadMore;
    }

    @Override
    public void onRefresh() {
        if (loadMore) {
            onLoadMore(refreshLayout);
        } else {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onScrollChanged(int scroll) {
    }

    public void onRefresh(RefreshGroup refreshLayout) {
        // The activity's data call comes first, then the layout finishes refreshing.
        activity.refreshData();
        refreshLayout.completeRefresh();
    }

    public void onLoadMore(RefreshGroup refreshLayout) {
        // The activity's data call comes first, then the layout finishes loading.
        activity.loadMoreData();
        refreshLayout.completeRefresh();
    }
}
