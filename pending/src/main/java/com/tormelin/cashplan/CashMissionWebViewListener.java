/*
 * Reacts to WebView load events for CashMissionActivity. Requested URLs are loaded straight into
 * the activity's WebView. The loading indicator is shown when a load starts and hidden when it
 * finishes. Every callback is skipped once the WebView is null.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.view.SuperWebViewClient;

// webview加载状态与链接的处理
class CashMissionWebViewListener implements SuperWebViewClient.WebClientListener {
    final CashMissionActivity activity;

    CashMissionWebViewListener(CashMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCacheRequested(String url) {
        // 链接交由webview自行加载
        if (!TextUtils.isEmpty(url) && activity.webContainer.webView != null) {
            activity.webContainer.webView.loadUrl(url);
        }

        // Returns false even after loading the URL itself; empty URLs are ignored.
        return false;
    }

    @Override
    public void onUrlDispatched() {

    }

    @Override
    public void onLoadStarted() {
        // 开始加载后显示加载效果
        if (activity.webContainer.webView != null) {
            LogUtil.info("Current Url : " + activity.webContainer.webView.getUrl());
            activity.showLoading();
        }
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onLoadFinished() {
        // 加载结束后隐藏加载状态
        if (activity.webContainer.webView != null)
            activity.hideLoading();
    }
}
