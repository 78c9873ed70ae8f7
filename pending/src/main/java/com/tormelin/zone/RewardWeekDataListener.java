/*
 * Applies week rank results (Response_40063) to RewardListActivity's tab 0. handleWeekData fills
 * weekAdapter, builds a RankInfo from the response, stores it on tab 0's tag and shows it through
 * showRankInfo. It then ends the refresh widget and, while tab 0 is shown, hides the waiting
 * indicator and sets the empty view. onError steps weekPage back. Every path clears
 * activity.loading, which the scroll listener checks before paging again.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardWeekDataListener implements DataPullListener {
    final RewardListActivity activity;

    RewardWeekDataListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int requestId, Object data, DataPullover.PullResult pullResult) {
        handleWeekData(requestId, (ProtocolData.Response_40063) data, pullResult);
    }

    public void handleWeekData(int requestId, ProtocolData.Response_40063 response, DataPullover.PullResult pullResult) {
        // Other result states show the server message and end the animations; the loading flag is cleared either way.
        if (response.resultState == 10000) {
            // weekPage 1, which a refresh sets, replaces the rows; higher pages, which load-more
            // sets, append.
            if (activity.weekPage != 1) {
                activity.weekAdapter.addItems(response.items);
            } else {
                activity.weekAdapter.setItems(response.items);
            }
            // Fewer than 20 items, an empty page included, ends paging through onNoMoreData.
            if (response.items.size() < 20) {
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
            // RewardActionClickListener reads this tag when tab 0 is selected and its button is
            // clicked.
            activity.tabViews[0].setTag(rankInfo);
            // Each successful page rebuilds and shows the rank summary, so the values of the
            // latest page are the ones displayed.
            activity.showRankInfo(rankInfo, 0);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
            // The shared empty view is set only while tab 0 is shown.
            if (activity.tabViews[0].isSelected()) {
                activity.hideWaiting();
                if (activity.weekAdapter.getCount() < 1) {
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
            if (activity.tabViews[0].isSelected()) {
                activity.hideWaiting();
            }
        }
        activity.loading = false;
    }

    /**
     * Errors end the refresh animations, hide the waiting indicator and free the loading flag.
     * A failed later page steps the page counter back, so the next load-more asks for it again.
     */
    @Override
    public void onError(int requestId, int reason, DataPullover.PullResult pullResult) {
        // weekPage never drops below 1 here, so a failed first page keeps it at 1.
        if (activity.weekPage > 1) {
            activity.weekPage--;
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
            activity.refreshGroup.finishRefresh();
        }
        // This hides the waiting indicator whichever tab is selected, whereas the success and
        // failed-state paths check tab 0 first.
        activity.hideWaiting();
        if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
            activity.refreshGroup.finishLoadMore();
        }
        activity.loading = false;
    }
}
