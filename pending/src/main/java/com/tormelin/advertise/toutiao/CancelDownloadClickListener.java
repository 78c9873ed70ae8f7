/*
 * Handles a click by asking the DownloadStatusController to cancel the download, then showing a
 * toast through the item holder's context and logging a debug line. With a null controller, the
 * click does nothing.
 */
package com.tormelin.advertise.toutiao;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.DownloadStatusController;

class CancelDownloadClickListener implements View.OnClickListener {
    CancelDownloadClickListener(FeedItemHolder itemHolder, DownloadStatusController controller) {
        this.itemHolder = itemHolder;
        this.controller = controller;
    }

    final FeedItemHolder itemHolder;
    final DownloadStatusController controller;

    @Override
    public void onClick(View v) {
        if (controller != null) {
            controller.cancelDownload();
            ToastUtil.showToast(itemHolder.context, "取消下载");
            Log.d("FEED_ITEM_ADAPTER", "取消下载");
        }
    }
}
