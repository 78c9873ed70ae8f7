/*
 * Runs PayTask.payV2 with the host's activity and payInfo, then posts the returned result map to
 * the host's mHandler as a message with code 1.
 */
package com.tormelin.zone;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayRunnable implements Runnable {
    final HzinsWebviewAndJsMutual host;

    AlipayPayRunnable(HzinsWebviewAndJsMutual host) {
        this.host = host;
    }

    @Override
    public void run() {
        PayTask task = new PayTask(host.mActivity);
        Map<String, String> result = task.payV2(host.payInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        host.mHandler.sendMessage(msg);
    }
}
