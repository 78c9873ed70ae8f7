/*
 * Click handler that opens a product page in SimpleBrowserActivity after appending client query
 * parameters; a null or empty url makes the click do nothing.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AppConfig2;
import com.tormelin.SimpleBrowserActivity;

class ProductLinkClickListener implements View.OnClickListener {

	final Activity activity;
	final String url;

	ProductLinkClickListener(Activity act, String whatURL) {
		activity = act;
		this.url = whatURL;
	}

	@Override
	public void onClick(final View v) {
		if (!TextUtils.isEmpty(url)) {
			
			// For a url of base and an apiVersionF of 12 this gives base?client_proid=12&mt=4.
			String newUrl = url + String.format("?client_proid=%d&mt=4", Integer.valueOf(AppConfig2.apiVersionF));
			
			SimpleBrowserActivity.start(v.getContext(), newUrl);
		}
	}

}
