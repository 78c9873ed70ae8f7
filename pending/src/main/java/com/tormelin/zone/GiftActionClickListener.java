/*
 * Runs the action of the selected GiftListActivity tab when the tab button is clicked. Each tab
 * view's tag holds a TabInfo that the gift and user data listeners set after a successful load,
 * and its tabButtonAction goes to NdActionExecutor.executeReaduserdo. A tab with no tag yet or an
 * empty action does nothing.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;

class GiftActionClickListener implements View.OnClickListener {
    final GiftListActivity activity;

    GiftActionClickListener(GiftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The loop does not stop at the first selected tab, so every selected tab's action is run.
        for (int i = 0, size = activity.tabViews.length; i < size; i++) {
            if (activity.tabViews[i].isSelected()) {
                GiftListActivity.TabInfo tabInfo = (GiftListActivity.TabInfo) activity.tabViews[i].getTag();
                if (tabInfo != null && !TextUtils.isEmpty(tabInfo.tabButtonAction)) {
                    NdActionExecutor.executeReaduserdo((Activity) activity.mContext, tabInfo.tabButtonAction, "", null, null);
                }
            }
        }
    }
}
