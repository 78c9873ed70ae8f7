package com.ralmetix.webpay;

import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;

class TimeoutCheck implements Runnable {
    final LoadTimeoutTask task;

    TimeoutCheck(LoadTimeoutTask task) {
        this.task = task;
    }

    public void run() {
        // Progress below 100 after the timeout counts as stalled. The task is then cancelled so
        // it stops repeating; cancel() is false for the checks it already queued, and the client's
        // timer is left alone, as it may be a newer page's by now.
        if (this.task.view.getProgress() < 100 && this.task.cancel()) {
            ToastUtil.showToast(ResourceUtils.getResourceId(this.task.client.activity.getApplication(), "string", "ipay_load_timeout"));
            this.task.client.uiHandler.sendEmptyMessage(0);
        }
    }
}
