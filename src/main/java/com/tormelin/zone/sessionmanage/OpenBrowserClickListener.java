/*
 * Click handler that opens the service policy URL from AppConfig2 in SimpleBrowserActivity,
 * starting it from the clicked view's context.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.view.View;

import com.tormelin.AppConfig2;
import com.tormelin.SimpleBrowserActivity;

class OpenBrowserClickListener implements View.OnClickListener {

	final Activity activity;

	OpenBrowserClickListener(Activity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {

		SimpleBrowserActivity.start(v.getContext(),
				AppConfig2.servicePolicyUrl);

	}

}
