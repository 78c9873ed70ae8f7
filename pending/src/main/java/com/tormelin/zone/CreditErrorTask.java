/*
 * Delivers a failure message from page script to the static activity callback once posted to the
 * WebView's thread.
 */
package com.tormelin.zone;

class CreditErrorTask implements Runnable {
    final CreditJsBridge bridge;
    final String info;

    CreditErrorTask(CreditJsBridge bridge, String str) {
        this.bridge = bridge;
        this.info = str;
    }

    @Override
    public void run() {
        CreditActivity.callback.onError(this.bridge.activity.webView, this.info);
    }
}
