/*
 * Applies reward-tab results (Response_40065) to RewardListActivity. handleListData fills
 * rewardAdapter, stores a RankInfo on tab 1's tag and ends the refresh widget. While tab 1 is
 * shown it also hides the waiting indicator and sets the empty view. onError steps rewardPage back
 * and ends the animations. Both paths clear activity.loading so the scroll listener may page
 * again.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardListDataListener implements DataPullListener {
    final RewardListActivity activity;

    RewardListDataListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int requestId, Object data, DataPullover.PullResult pullResult) {
        handleListData(requestId, (ProtocolData.Response_40065) data, pullResult);
    }

    public void handleListData(int requestId, ProtocolData.Response_40065 response, DataPullover.PullResult pullResult) {
        if (response.resultState == 10000) {
            // rewardPage 1, which a refresh sets, replaces the rows; higher pages append after the
            // rows already shown.
            if (activity.rewardPage != 1) {
                activity.rewardAdapter.addItems(response.items);
            } else {
                activity.rewardAdapter.setItems(response.items);
            }
            // Paging ends only when a page comes back empty: a page of 5 items keeps load-more
            // open, and only the next request, returning 0 items, calls onNoMoreData.
            if (response.items.isEmpty()) {
                activity.onNoMoreData();
            }
            RewardListActivity.RankInfo rankInfo = activity.new RankInfo(
                    response.name,
                    response.weekReward,
                    response.weekRank,
                    response.nextReward,
                    response.cover,
                    response.tabButtonCaption,
                    response.tabButtonAction
            );
            // The RankInfo is only stored as tab 1's tag, where RewardActionClickListener reads
            // its action; unlike the week listener, nothing here passes it to showRankInfo.
            activity.tabViews[1].setTag(rankInfo);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
            // The waiting indicator and the shared empty view are updated only while tab 1 is
            // shown.
            if (activity.tabViews[1].isSelected()) {
                activity.hideWaiting();
                if (activity.rewardAdapter.getCount() < 1) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }
            }
        } else {
            // Failed states show the server message and end the animations and the waiting indicator.
            ToastUtil.show(response.errMsg);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
            if (activity.tabViews[1].isSelected()) {
                activity.hideWaiting();
            }
        }
        activity.loading = false;
    }

    /**
     * Errors end any refresh or load-more animation and free the loading flag.
     * A failed later page steps the page counter back, so the next load-more asks for it again.
     */
    @Override
    public void onError(int requestId, int reason, DataPullover.PullResult pullResult) {
        if (activity.rewardPage > 1) {
            activity.rewardPage--;
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
            activity.refreshGroup.finishRefresh();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
            activity.refreshGroup.finishLoadMore();
        }
        // Unlike the week listener's error path, this hides the waiting indicator only while tab 1
        // is shown.
        if (activity.tabViews[1].isSelected()) {
            activity.hideWaiting();
        }
        activity.loading = false;
    }
}
