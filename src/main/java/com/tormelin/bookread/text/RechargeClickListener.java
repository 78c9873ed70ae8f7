package com.tormelin.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Click handler for recharging in ReWardActivity. A user who is not logged in only gets a short
 * toast. A logged-in user starts a recharge through the activity's rechargeHelper when one is set.
 */
class RechargeClickListener implements View.OnClickListener {
    final ReWardActivity activity;

    RechargeClickListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }

        // 充值
        if (activity.rechargeHelper != null) {
            activity.rechargeHelper.ndRecharge();
        }
    }
}
