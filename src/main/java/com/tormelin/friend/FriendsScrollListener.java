/*
 * Passes each list's scroll state to its FriendsAdapter. One instance serves both lists, so the
 * adapter is taken from the view that scrolled, which must hold a FriendsAdapter.
 */
package com.tormelin.friend;

import android.widget.AbsListView;

class FriendsScrollListener implements AbsListView.OnScrollListener {
    final FriendsActivity activity;

    FriendsScrollListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){
        FriendsActivity.FriendsAdapter adapter = (FriendsActivity.FriendsAdapter) view.getAdapter();
        adapter.setScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
