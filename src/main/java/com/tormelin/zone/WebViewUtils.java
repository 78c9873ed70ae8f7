/*
 * Static helpers that free WebViews. releaseWebView delegates to WebViewHelper.release.
 * destroyWebView destroys an X5WebView at once when built-in zoom controls are off; otherwise it
 * hides the view and destroys it later. Exceptions are printed, not thrown.
 */
package com.tormelin.zone;

import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.tormelin.changdulib.util.WebViewHelper;
import com.tormelin.zone.xwebview.X5WebView;

public class WebViewUtils {

    public static void releaseWebView(WebView webview) {
        WebViewHelper.release(webview);
    }

    public static void destroyWebView(X5WebView webview) {
        try {
            hideAndDestroy(webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void hideAndDestroy(X5WebView webview) {
        if (webview != null) {
            if (webview.getSettings().getBuiltInZoomControls() == false) {
                webview.destroy();
            } else {
                // destroy only after the zoom controls have timed out
                webview.setVisibility(View.GONE);
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                // The delayed task is posted on the view itself, so it runs on that view's UI
                // thread once the platform's zoom controls timeout has passed.
                webview.postDelayed(new WebViewDestroyRunnable(webview), timeout);
            }
        }
    }

}
