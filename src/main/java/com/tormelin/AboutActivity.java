package com.tormelin;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tormelin.common.view.NavigationBar;

/**
 * 关于: the app's version, and the links to the pages about the company, the refund policy and
 * the service terms (AboutClickListener).
 */
public class AboutActivity extends BaseActivity {

	NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView version = (TextView) findViewById(R.id.version);
		version.setText(getString(R.string.version_label, ApplicationInit.appVersionName));

		AboutClickListener listener = new AboutClickListener(this);
		findViewById(R.id.about_us_button).setOnClickListener(listener);
		findViewById(R.id.refund_policy_button).setOnClickListener(listener);
		findViewById(R.id.service_policy_button).setOnClickListener(listener);
	}
}
