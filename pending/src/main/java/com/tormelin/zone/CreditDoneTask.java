/*
 * Runs on the WebView's thread and tells the static activity callback that the page finished,
 * passing the current URL.
 */
package com.tormelin.zone;

class CreditDoneTask implements Runnable {
    final CreditJsBridge bridge;

    CreditDoneTask(CreditJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        CreditActivity.callback.onDone(this.bridge.activity.webView, this.bridge.activity.webView.getUrl());
    }
}
