/*
 * Forwards each page title reported by the WebView to the owning CreditActivity, passing the view
 * along with the title.
 */
package com.tormelin.zone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CreditChromeClient extends WebChromeClient {
    final CreditActivity activity;

    CreditChromeClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.activity.updateTitle(view, title);
    }
}
