/*
 * Passes the return code sent by page script to the static activity callback's result handler once
 * posted onto the WebView's thread.
 */
package com.tormelin.zone;

class CreditResultTask implements Runnable {
    final CreditJsBridge bridge;
    final String returnCode;

    CreditResultTask(CreditJsBridge bridge, String str) {
        this.bridge = bridge;
        this.returnCode = str;
    }

    @Override
    public void run() {
        CreditActivity.callback.onResult(this.bridge.activity.webView, this.returnCode);
    }
}
