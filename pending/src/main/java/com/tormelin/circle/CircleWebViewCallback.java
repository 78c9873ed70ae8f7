/*
 * Drives the circle activity's loading indicator from page-load events. It shows the indicator
 * when a load starts and hides it when a load finishes. Both steps are skipped once the activity's
 * web view is null.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.view.SuperWebViewClient;

class CircleWebViewCallback implements SuperWebViewClient.WebClientListener {
    
    final CircleActivity activity;
    
    CircleWebViewCallback(CircleActivity owner) {
        activity = owner;
    }

    @Override
    public void onLoadFinished() {
        if (activity.webView != null) {
            activity.hideLoading();
        }
    }

    @Override
    public void onLoadStarted() {
        if (activity.webView != null) {
            LogUtil.debug("Current Url : " + activity.webView.getUrl());
            activity.showLoading();
        }
    }
    
    @Override
    public void onLoadError() {
    }

    @Override
    public boolean onCacheRequested(String url) {
        if (!TextUtils.isEmpty(url) && activity.webView != null) {
            activity.webView.loadUrl(url);
        }
        
        // The URL is loaded into the web view here, and the result is false in every case.
        return false;
    }

    @Override
    public void onUrlDispatched() {
    }
}
