/*
 * Opens the URL given at construction in SimpleBrowserActivity, started from the clicked view's
 * context.
 */
package com.tormelin;

import android.view.View;

class AboutLinkClickListener implements View.OnClickListener {

	final AboutActivity activity;
	
	final String url;
	
	AboutLinkClickListener(AboutActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		SimpleBrowserActivity.start(v.getContext(), url);
	}
}
