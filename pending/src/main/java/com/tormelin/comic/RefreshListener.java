package com.tormelin.comic;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class RefreshListener extends RefreshListenerAdapter {
    final NewComicActivity activity;

    RefreshListener(NewComicActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // The activity's data call comes first, then the layout finishes refreshing.
        activity.refreshData();
        refreshLayout.finishRefreshing();
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // The activity's data call comes first, then the layout finishes loading.
        activity.loadMoreData();
        refreshLayout.finishLoadmore();
    }
}
