/*
 * Loads a URL in the handler's WebView; PayResultHandler posts it with runOnUiThread so the load
 * happens on the UI thread.
 */
package com.ralmetix.webpay;

class LoadUrlTask implements Runnable {
    final PayResultHandler handler;
    final String url;

    LoadUrlTask(PayResultHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    public void run() {
        this.handler.view.loadUrl(this.url);
    }
}
