/*
 * Loads the action's URL into the WebView when it is a network URL, and otherwise shows a
 * wrong-URL toast. It returns 0 either way.
 */
package com.tormelin.zone.ndaction;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

public class GoNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		String url = params.getUrl();
		if (URLUtil.isNetworkUrl(url)) {
			// The WebView is used directly, so it must not be null on this path.
			wv.loadUrl(url);
		}else{
			ToastUtil.show(R.string.url_wrong);
		}
		return 0;
	}
	
	@Override
	public String getName() {
		return "go";
	}

}
