package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;

/**
 * Click handler for finishing a reward. It throttles clicks, logs a statistics event and submits
 * the reward when the network is available.
 */
class RewardClickListener implements View.OnClickListener {

    final ReWardActivity activity;

    RewardClickListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 5 s of the last accepted one are dropped: after a click accepted at 0 s,
        // one at 3 s is ignored and one at 6 s goes through. The time is stored before the network
        // check, so an offline click also starts the wait.
        if (System.currentTimeMillis() - activity.lastClickTime < 5000) {
            return;
        } else {
            activity.lastClickTime = System.currentTimeMillis();
        }

        StatisticsHelper.onEvent(activity, "20015", "文本阅读_评论入口_打赏功能(打赏完成按钮)");
        if (DownloadManager.isNetworkAvailable()) {
            activity.submitReward();
        } else {
            ToastUtil.show(R.string.common_message_netConnectFail, 17, 0);
        }
    }
}
