/*
 * Forwards every scroll callback to the layout's optional onScrollListener and, on scroll, asks
 * the layout's loadMoreListener for more data once the last item is visible and canLoadMore allows
 * it.
 */
package com.tormelin.common.view;

import android.widget.AbsListView;

/**
 * 滚动监听器
 *
 */
class RefreshScrollListener implements AbsListView.OnScrollListener {

    final RefreshListLayout layout;
    //----------------------------------------------------------constructor
    RefreshScrollListener(RefreshListLayout target) {
        layout = target;
    }
    //----------------------------------------------------------public method
    /*
     * 滚动状态变化时做相应处理
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (layout.onScrollListener != null) {
			layout.onScrollListener.onScrollStateChanged(view, scrollState);
		}
    }
    /*
     * 滚动时做相应处理，滚动到底部时触发加载更多
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		if (layout.onScrollListener != null) {
			layout.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

        // Example: first 10, 5 visible, 15 total gives 15 >= 15, so loading triggers;
        // totalItemCount > 0 keeps an empty list (0 + 0 >= 0) from firing. The check repeats on
        // every onScroll call, so canLoadMore decides whether repeats reach the listener.
        if (layout.canLoadMore() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (null != layout.loadMoreListener) {
                layout.loadMoreListener.onLoadMore();
            }
        }
    }

}//end class
