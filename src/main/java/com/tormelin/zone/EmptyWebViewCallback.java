/*
 * A do-nothing WebClientListener: every load event is ignored, and onCacheRequested and handleUrl
 * return false for every URL.
 */
package com.tormelin.zone;

import com.tormelin.common.view.SuperWebViewClient;

public class EmptyWebViewCallback implements SuperWebViewClient.WebClientListener {

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onUrlDispatched() {

    }

    @Override
    public boolean onCacheRequested(String url) {
        return false;
    }

    /** No link is taken over, so the WebView loads it itself. */
    public boolean handleUrl(String url) {
        return false;
    }
}
