/*
 * Runs the action of the selected RewardListActivity tab when its button is clicked. The RankInfo
 * tag is set by the week listener on tab 0 and by the reward list listener on tab 1, and its
 * tabButtonAction goes to NdActionExecutor.executeReaduserdo. A missing tag or an empty action
 * does nothing.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;

class RewardActionClickListener implements View.OnClickListener {
    final RewardListActivity activity;

    RewardActionClickListener(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0, size = activity.tabViews.length; i < size; i++) {
            if (activity.tabViews[i].isSelected()) {
                RewardListActivity.RankInfo rankInfo = (RewardListActivity.RankInfo) activity.tabViews[i].getTag();
                if (rankInfo != null && !TextUtils.isEmpty(rankInfo.tabButtonAction)) {
                    NdActionExecutor.executeReaduserdo((Activity) activity.mContext, rankInfo.tabButtonAction, "", null, null);
                }
            }
        }
    }
}
