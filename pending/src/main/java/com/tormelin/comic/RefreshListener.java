package com.tormelin.comic;

import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;
import com.tormelin.widgets.swipe2SideLayout.SimpleRefreshListener;

class RefreshListener extends SimpleRefreshListener {
    final NewComicActivity activity;

    RefreshListener(NewComicActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        // The activity's data call comes first, then g() on the layout.
        activity.refreshData();
        refreshLayout.g();
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        // The activity's data call comes first, then h() on the layout.
        activity.loadMoreData();
        refreshLayout.h();
    }
}
