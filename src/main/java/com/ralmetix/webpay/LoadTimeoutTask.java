/*
 * Runs on the client's Timer thread once the load times out and posts a TimeoutCheck to the
 * WebView, so the check runs on the view's UI thread.
 */
package com.ralmetix.webpay;

import android.webkit.WebView;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {
    final PayWebViewClient client;
    final WebView view;

    LoadTimeoutTask(PayWebViewClient client, WebView view) {
        this.client = client;
        this.view = view;
    }

    public void run() {
        this.view.post(new TimeoutCheck(this));
    }
}
