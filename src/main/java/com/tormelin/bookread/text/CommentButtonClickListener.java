/*
 * Handles the comment submit button. It reports a usage event first. If the network is up and the
 * user is logged in, it submits the comment; if not logged in, it starts a login with a callback;
 * if the network is down, it shows a connection-failure toast instead.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;

import com.tormelin.common.stat.EventReporter;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.LoginHelper;

class CommentButtonClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentButtonClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        EventReporter.reportEvent(activity, "20014", "文本阅读_评论入口_评论功能(评论完成按钮)");

        if (DownloadManager.isNetworkAvailable()) {
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.login(activity, new LoginResultCallback(this));
            } else {
                activity.submitComment();
            }
        } else {
            ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
        }
    }
}
