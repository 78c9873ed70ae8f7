/*
 * Leaves every navigation decision to the activity: if handleUrl returns true the WebView does not
 * load the URL itself, and if it returns false it loads it normally.
 */
package com.tormelin.zone;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CreditWebViewClient extends WebViewClient {
    final CreditActivity activity;

    CreditWebViewClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.activity.handleUrl(view, url);
    }
}
