/*
 * Adapts the client's web listener to NdAction: each URL is passed to handleUrl, and its result
 * decides whether the URL is overridden.
 */
package com.tormelin.common.view;

import android.webkit.WebView;

import com.tormelin.zone.ndaction.NdAction;

/**
 *包装一个WebView中发出的链接相关的监听
 *
 */
class WebViewUrlListener implements NdAction.UrlOverrideListener {

    final SuperWebViewClient client;
    //----------------------------------------------------------constructor
    WebViewUrlListener(SuperWebViewClient target) {
        client = target;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // getWebClientListener must return a listener whenever a URL arrives.
        return client.getWebClientListener().handleUrl(url);
    }
}//end class
