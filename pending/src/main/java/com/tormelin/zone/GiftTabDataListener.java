/*
 * Applies user-tab results to GiftListActivity. onPulled casts the data to Response_40021 for
 * handleTabData. That method keeps the response in userResponse, fills userAdapter, stores tab 1's
 * button info, and updates the refresh widget, waiting indicator and empty view. onError steps
 * userPage back. Every path clears activity.loading, which the scroll listener checks before
 * starting another load-more.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class GiftTabDataListener implements DataPullListener {
    final GiftListActivity activity;

    GiftTabDataListener(GiftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int requestId, Object data, DataPullover.PullResult pullResult) {
        handleTabData(requestId, (ProtocolData.Response_40021) data, pullResult);
    }

    public void handleTabData(int requestId, ProtocolData.Response_40021 response, DataPullover.PullResult pullResult) {
        // Other result states show the server message and end the animations and the waiting
        // indicator; no data skips every update. The loading flag is cleared below either way.
        if (response != null && response.resultState == 10000) {
            // Each successful page replaces the stored response, so userResponse always holds only
            // the latest page.
            activity.userResponse = response;
            // Page 1 replaces the rows, and later pages append: userPage 2 adds its rows after
            // page 1's.
            if (activity.userPage != 1) {
                activity.userAdapter.addItems(response.items);
            } else {
                activity.userAdapter.setItems(response.items);
            }
            // Fewer than 20 items, an empty page included, ends paging through onNoMoreData.
            if (response.items.size() < 20) {
                activity.onNoMoreData();
            }
            // GiftActionClickListener reads tab 1's tag when the tab button is clicked.
            activity.userTabInfo = activity.new TabInfo(
                    response.tabButtonCaption,
                    response.tabButtonAction
            );
            activity.tabViews[1].setTag(activity.userTabInfo);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
            // The empty view is set only while tab 1 is shown, since it and the list view are
            // shared with the gift tab.
            if (activity.tabViews[1].isSelected()) {
                activity.hideWaiting();
                if (activity.userAdapter.getCount() < 1) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }
            }
        } else if (response != null) {
            ToastUtil.show(response.errMsg);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
            // A failed state hides the waiting indicator but leaves the empty view as it was.
            if (activity.tabViews[1].isSelected()) {
                activity.hideWaiting();
            }
        }
        activity.loading = false;
    }

    /**
     * Failure ends any refresh or load-more animation. A failed later page steps the page counter
     * back, so the next load-more asks for that page again.
     */
    @Override
    public void onError(int requestId, int reason, DataPullover.PullResult pullResult) {
        if (activity.userPage > 1) {
            activity.userPage--;
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
            activity.refreshGroup.finishRefresh();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
            activity.refreshGroup.finishLoadMore();
        }
        activity.loading = false;
    }
}
