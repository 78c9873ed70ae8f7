/*
 * Reloads the selected GiftListActivity tab from its first page on pull-to-refresh. After
 * resetLoadState, tab 0 sets giftPage to 1 and calls loadGiftData, and other tabs set userPage to
 * 1 and call loadUserData. Page 1 makes the data listeners replace the rows instead of appending
 * them.
 */
package com.tormelin.zone;

import com.tormelin.common.view.RefreshGroup;

class GiftRefreshListener implements RefreshGroup.HeaderRefreshListener {
    final GiftListActivity activity;

    GiftRefreshListener(GiftListActivity activity) {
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
                    activity.giftPage = 1;
                    activity.loadGiftData();
                } else {
                    activity.userPage = 1;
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
