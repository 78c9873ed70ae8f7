/*
 * Calls h5.shareCall(1) in the held page; it is posted so that it runs on the web view's thread.
 * From API 19, evaluateJavascript is used with a result callback; older versions load a
 * javascript: URL. A null webView makes it a no-op.
 */
package com.tormelin.zone.ndaction;

import android.os.Build;

class ShareCallRunnable
  implements Runnable
{

    final WebShareCallback owner;

    ShareCallRunnable(WebShareCallback webshareback)
    {
        super();
        owner = webshareback;
    }

    @Override
    public void run()
    {
        if(owner.webView == null)
            return;
        if(Build.VERSION.SDK_INT >= 19)
            owner.webView.evaluateJavascript("javascript:h5.shareCall(1)", new JsResultCallback(this));
        else
            owner.webView.loadUrl("javascript:h5.shareCall(1)");
    }
}
