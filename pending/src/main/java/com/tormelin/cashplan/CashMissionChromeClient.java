/*
 * Mirrors each page title the WebView reports into the owning activity's title bar, doing nothing
 * when that activity has no title bar.
 */
package com.tormelin.cashplan;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CashMissionChromeClient extends WebChromeClient {
    final CashMissionActivity activity;

    CashMissionChromeClient(CashMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);

        if (activity.titleBar != null)
            activity.titleBar.setTitle(s);
    }
}
