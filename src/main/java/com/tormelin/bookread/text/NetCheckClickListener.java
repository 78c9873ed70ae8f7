/*
 * Guards the start of the activity's urge request: it ignores clicks that come within five seconds
 * of the last accepted one, and it shows a centered failure toast instead of calling startUrge
 * when there is no network.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;

class NetCheckClickListener implements View.OnClickListener {
    final HastenActivity activity;

    NetCheckClickListener(HastenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 预防两次敲掉事件
        if (System.currentTimeMillis() - activity.lastClickTime < 5000) {
            return;
        }
        // The time is stored before the network check, so a click that fails for lack of network
        // still blocks clicks for the next five seconds.
        activity.lastClickTime = System.currentTimeMillis();
        if (!DownloadManager.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.common_message_netConnectFail,
                    Gravity.CENTER, 0);
            return;
        }

        activity.startUrge();
    }
}
