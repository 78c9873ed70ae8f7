package com.tormelin.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

/**
 * The app's settings, from the drawer's menu, the reader and the settings action: each entry opens
 * its screen (clearing the cache, checking the network).
 */
public class SettingAll extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_all);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.head_id_setting));
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_net_check).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_clear_cache:
				startActivity(new Intent(this, ClearCacheActivity.class));
				break;
			case R.id.setting_net_check:
				startActivity(new Intent(this, NetCheckActivity.class));
				break;
			default:
				break;
		}
	}
}
