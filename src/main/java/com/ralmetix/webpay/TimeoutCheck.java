package com.ralmetix.webpay;

import com.ralmetix.util.ResourceUtils;
import com.tormelin.common.ToastUtil;

class TimeoutCheck implements Runnable {
    final LoadTimeoutTask task;

    TimeoutCheck(LoadTimeoutTask task) {
        this.task = task;
    }

    public void run() {
        // Progress below 100 after the timeout counts as stalled. The timer is then cancelled so
        // the repeating task stops.
        if (this.task.view.getProgress() < 100) {
            ToastUtil.showToast(ResourceUtils.getResourceId(this.task.client.activity.getApplication(), "string", "ipay_load_timeout"));
            this.task.client.uiHandler.sendEmptyMessage(0);
            this.task.client.loadTimer.cancel();
            this.task.client.loadTimer.purge();
        }
    }
}
