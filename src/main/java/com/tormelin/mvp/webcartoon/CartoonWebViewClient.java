package com.tormelin.mvp.webcartoon;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The comic page: chapter pages and actions go through the presenter; a loaded page tells which
 * chapter it shows.
 */
class CartoonWebViewClient extends WebViewClient {
    final CartoonWebReadActivity activity;

    CartoonWebViewClient(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return ((CartoonWebContract.ReadPresenter) activity.getPresenter()).isNdActionUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((CartoonWebContract.ReadPresenter) activity.getPresenter()).setBookName(url);
        activity.hideWaiting();
    }
}
