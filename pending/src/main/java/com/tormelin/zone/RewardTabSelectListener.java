/*
 * Switches RewardListActivity between the week tab at position 0 and the reward tab at any other
 * position. It shows the tab, points the shared listView at weekAdapter or rewardAdapter, and sets
 * the empty view from that adapter's count. No data is requested; each adapter keeps what earlier
 * loads put in it.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

class RewardTabSelectListener implements NavigationView.OnTabSelectedListener {
    final RewardListActivity activity;

    RewardTabSelectListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int newPosition, String nowContent) {
        if (newPosition == 0) {
            activity.showTab(0);
            activity.listView.setAdapter(activity.weekAdapter);
            if (activity.weekAdapter.getCount() < 1) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        } else {
            activity.showTab(1);
            activity.listView.setAdapter(activity.rewardAdapter);
            if (activity.rewardAdapter.getCount() < 1) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        }
        // The load state is reset after the new adapter is in place, not before as in the gift tab
        // listener.
        activity.resetLoadState();
    }
}
