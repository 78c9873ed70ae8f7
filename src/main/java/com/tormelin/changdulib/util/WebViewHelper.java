package com.tormelin.changdulib.util;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Frees a web view that its screen no longer shows.
 */
public class WebViewHelper {

	/** Stops the page, takes the view out of its parent and destroys it; null is ignored. */
	public static void release(WebView webView) {
		if (webView == null)
			return;
		webView.stopLoading();
		ViewParent parent = webView.getParent();
		if (parent instanceof ViewGroup)
			((ViewGroup) parent).removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}
}
