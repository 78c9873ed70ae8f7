/*
 * Starts a load-more when the list reaches its bottom, no load is running and the current adapter
 * holds at least 20 rows, so a shorter list never pages.
 */
package com.tormelin.zone;

import android.view.ViewTreeObserver;

class RewardScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final RewardListActivity activity;

    RewardScrollListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        if (activity.refreshGroup.isScrolledToBottom(activity.listView)) {
            if (!activity.loading && activity.listView.getAdapter().getCount() >= 20) {
                activity.refreshGroup.startLoadMore();
            }
        }
    }
}
