/*
 * Web client for FindActivity that opens RealVoiceActivity for any URL containing "voiceinweb" and
 * passes every other URL to FinderWebViewClient.
 */
package com.tormelin.finder;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.realvoice.RealVoiceActivity;

class VoiceWebViewClient extends FindActivity.FinderWebViewClient {
	final FindActivity activity;

	VoiceWebViewClient(FindActivity activity, BaseActivity context) {
		// Qualified superclass constructor call, because the inner class FinderWebViewClient needs
		// activity as its enclosing instance.
		activity.super(context);
		this.activity=activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.indexOf("voiceinweb")>-1){
			Intent intent=new Intent(activity,RealVoiceActivity.class);
			activity.startActivity(intent);
			// Returning true stops the WebView from loading the matched URL itself.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
