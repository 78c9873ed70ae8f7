/*
 * Exposes three methods to page script. Each checks that the static callback is set and, if so,
 * posts a task to the WebView so the callback runs on the UI thread rather than on the thread that
 * handles JavaScript calls.
 */
package com.tormelin.zone;

import android.webkit.JavascriptInterface;

class CreditJsBridge {
    final CreditActivity activity;

    CreditJsBridge(CreditActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void notifyCompleted() {
        // When no callback is registered, nothing is posted and the call from the page is dropped.
        if (CreditActivity.callback != null) {
            this.activity.webView.post(new CreditDoneTask(this));
        }
    }

    @JavascriptInterface
    public void notifyResult(String returnCode) {
        if (CreditActivity.callback != null) {
            this.activity.webView.post(new CreditResultTask(this, returnCode));
        }
    }

    @JavascriptInterface
    public void notifyFailed(String info) {
        if (CreditActivity.callback != null) {
            this.activity.webView.post(new CreditErrorTask(this, info));
        }
    }
}
