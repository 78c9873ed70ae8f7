/*
 * Loads the next page of whichever GiftListActivity tab is selected. Tab 0 increments giftPage and
 * calls loadGiftData; any other tab increments userPage and calls loadUserData. The data listeners
 * step the counter back if that page fails. Only the first selected tab is used.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class GiftLoadMoreListener implements RefreshGroup.HeaderRefreshListener {
    final GiftListActivity activity;

    GiftLoadMoreListener(GiftListActivity activity) {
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
                    activity.giftPage++;
                    activity.loadGiftData();
                } else {
                    activity.userPage++;
                    activity.loadUserData();
                }
                break;
            }
        }
    }

    @Override
    public void onScrollChanged(int l) {
    }
}
