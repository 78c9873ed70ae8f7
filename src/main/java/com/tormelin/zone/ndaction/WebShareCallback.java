/*
 * Share callback that reports a successful share back to the page by posting a ShareCallRunnable
 * to the held WebView, so the JavaScript call runs on that view's thread. A null view skips the
 * call. Errors toast the throwable's message, and cancel does nothing.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ToastUtil;
import com.tormelin.share.ShareCallback;

/** NOTE: 游戏分享 */
class WebShareCallback
  implements ShareCallback
{

    final ToGameShareNdAction owner;
    final WebView webView;

    WebShareCallback(ToGameShareNdAction ndaction, WebView webview)
    {
        super();
        owner = ndaction;
        webView = webview;
    }

    @Override
    public void onShareSuccess(int type)
    {
        if(webView == null)
            return;
        else
        {
            webView.post(new ShareCallRunnable(this));
            return;
        }
    }


    @Override
    public void onShareError(int type, Throwable throwable)
    {
        ToastUtil.show(throwable.getMessage());
    }

    @Override
    public void onCancel(int type)
    {
    }
}
