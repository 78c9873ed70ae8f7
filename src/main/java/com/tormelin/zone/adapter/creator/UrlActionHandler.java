/*
 * Routes a URL from the detail web view. tel: links open the dialer with the number filled in; any
 * other non-empty URL opens ShowInfoBrowserActivity with a visit URL built by
 * UrlUtil.buildVisitUrl.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ShowInfoBrowserActivity;

class UrlActionHandler implements NdAction.UrlOverrideListener {
	
	final WinMsgItemCreator.DetailWebViewClient owner;

	UrlActionHandler(WinMsgItemCreator.DetailWebViewClient owner){
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("tel:")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				owner.context.startActivity(intent);
			} else {
				Intent intent = new Intent(owner.context,
						ShowInfoBrowserActivity.class);
				intent.putExtra("code_visit_url",
						UrlUtil.buildVisitUrl(owner.context, url));
				owner.context.startActivity(intent);
			}
		}
		// Returns true in every case, including an empty url, for which nothing is launched.
		return true;
	}
}
