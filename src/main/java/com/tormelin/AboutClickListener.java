/*
 * Routes taps on the about screen's three buttons by view id. The about-us button opens
 * SimpleBrowserActivity; the refund and service policy buttons open ShowInfoBrowserActivity with
 * the URL in the code_visit_url extra.
 */
package com.tormelin;

import android.content.Intent;
import android.view.View;

import com.tormelin.zone.ShowInfoBrowserActivity;

class AboutClickListener implements View.OnClickListener {
	
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		// The URLs come from AppConfig2.initResourceStrings and are null before that call; any
		// other id does nothing.
		switch (id) {
		case R.id.about_us_button:
			SimpleBrowserActivity.start(activity, AppConfig2.aboutUsUrl);
			break;
		case R.id.refund_policy_button:
			intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", AppConfig2.refundPolicyUrl);
			activity.startActivity(intent);
			break;
		case R.id.service_policy_button:
			intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", AppConfig2.servicePolicyUrl);
			activity.startActivity(intent);
			break;
		}
	}

}
