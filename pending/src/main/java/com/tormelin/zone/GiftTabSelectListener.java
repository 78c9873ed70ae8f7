/*
 * Switches GiftListActivity between its two tabs. It shows the tab, points the shared listView at
 * giftAdapter or userAdapter, and sets the empty view from that adapter's count. Position 0 picks
 * the gift tab and any other position picks the user tab. No data is requested; each adapter keeps
 * what earlier loads put in it.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

class GiftTabSelectListener implements NavigationView.OnTabSelectedListener {
    final GiftListActivity activity;

    GiftTabSelectListener(GiftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int newPosition, String nowContent) {
        // Here resetLoadState runs before the switch, while the reward tab listener calls it
        // after.
        activity.resetLoadState();
        if (newPosition == 0) {
            activity.showTab(0);
            activity.listView.setAdapter(activity.giftAdapter);
            if (activity.giftAdapter.getCount() < 1) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        } else {
            activity.showTab(1);
            activity.listView.setAdapter(activity.userAdapter);
            if (activity.userAdapter.getCount() < 1) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        }
    }
}
