/*
 * Loads the next page of whichever RewardListActivity tab is selected. Tab 0 increments weekPage
 * and calls loadWeekData; any other tab increments rewardPage and calls loadRewardData. The data
 * listeners decrement the counter again if that page fails, and only the first selected tab is
 * used.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class RewardLoadMoreListener implements RefreshGroup.HeaderRefreshListener {
    final RewardListActivity activity;

    RewardLoadMoreListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.tabViews == null) {
            return;
        }
        for (int i = 0; i < activity.tabViews.length; i++) {
            if (activity.tabViews[i].isSelected()) {
                if (i == 0) {
                    activity.weekPage++;
                    activity.loadWeekData();
                } else {
                    activity.rewardPage++;
                    activity.loadRewardData();
                }
                break;
            }
        }
    }

    @Override
    public void onScrollChanged(int l) {
    }
}
