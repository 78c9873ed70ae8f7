/*
 * Handles a click by asking the DownloadStatusController to change the download status, then
 * showing a toast through the item holder's context and logging a debug line. With a null
 * controller, the click is ignored entirely.
 */
package com.tormelin.advertise.toutiao;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.DownloadStatusController;

class ChangeDownloadClickListener implements View.OnClickListener {
    ChangeDownloadClickListener(FeedItemHolder itemHolder, DownloadStatusController controller) {
        this.itemHolder = itemHolder;
        this.controller = controller;
    }

    final FeedItemHolder itemHolder;
    final DownloadStatusController controller;

    @Override
    public void onClick(View v) {
        if (controller != null) {
            controller.changeDownloadStatus();
            ToastUtil.showToast(itemHolder.context, "改变下载状态");
            Log.d("FEED_ITEM_ADAPTER", "改变下载状态");
        }
    }
}
