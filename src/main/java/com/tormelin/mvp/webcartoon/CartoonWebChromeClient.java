package com.tormelin.mvp.webcartoon;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's title to the screen.
 */
class CartoonWebChromeClient extends WebChromeClient {
    final CartoonWebReadActivity activity;

    CartoonWebChromeClient(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.showChapterTitle(title);
    }
}
