/*
 * Reloads the selected RewardListActivity tab from its first page on pull-to-refresh. After
 * resetLoadState, tab 0 sets weekPage to 1 and calls loadWeekData, and other tabs set rewardPage
 * to 1 and call loadRewardData. Page 1 makes the data listeners replace the rows rather than
 * append.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class RewardRefreshListener implements RefreshGroup.HeaderRefreshListener {
    final RewardListActivity activity;

    RewardRefreshListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.tabViews == null) {
            return;
        }
        activity.resetLoadState();
        for (int i = 0; i < activity.tabViews.length; i++) {
            if (activity.tabViews[i].isSelected()) {
                if (i == 0) {
                    activity.weekPage = 1;
                    activity.loadWeekData();
                } else {
                    activity.rewardPage = 1;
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
