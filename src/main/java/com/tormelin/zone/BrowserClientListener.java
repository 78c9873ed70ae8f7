package com.tormelin.zone;

/**
 * Shows the waiting indicator while a page of the info browser loads, and reloads cache
 * requests in its WebView.
 */
class BrowserClientListener extends EmptyWebViewCallback {
	final ShowInfoBrowserActivity activity;

	BrowserClientListener(ShowInfoBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStarted() {
		activity.showWaiting(true, 1);
	}

	@Override
	public void onLoadFinished() {
		activity.hideWaiting();
	}

	@Override
	public void onLoadError() {
		activity.hideWaiting();
	}

	@Override
	public boolean onCacheRequested(String url) {
		activity.webView.loadUrl(url);
		return true;
	}
}
