/*
 * Destroys an X5WebView when run, skipping a null view and printing any exception instead of
 * throwing it.
 */
package com.tormelin.zone;

import com.tormelin.zone.xwebview.X5WebView;

final class WebViewDestroyRunnable implements Runnable{
    final X5WebView webView;

    WebViewDestroyRunnable(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
