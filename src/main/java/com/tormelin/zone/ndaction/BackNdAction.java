/*
 * Handles "back" by stepping the WebView back through its history. When there is no history, it
 * finishes the activity unless that activity is the bookshelf.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.util.Utils;

public class BackNdAction extends NdAction {

	@Override
	public int execute(WebView webView, ActionParams params,
			NdActionHandler handler) {
		super.execute(webView, params, handler);
		// The WebView must not be null, because it is used directly.
		if (webView.canGoBack()) {
			webView.goBack();
		} else if(Utils.isNotBookShelf(getActivity())){
			getActivity().finish();
		}
		
		return 0;
	}

	@Override
	public String getName() {
		return "back";
	}

}
