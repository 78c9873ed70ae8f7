package com.tormelin.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.EyestrainManager;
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
		findViewById(R.id.setting_eyestrain).setOnClickListener(this);
	}

	/** The rest reminder's intervals (EyestrainManager.INTERVALS): the first one is off. */
	private void chooseEyestrainMode() {
		String[] items = new String[EyestrainManager.INTERVALS.length];
		items[0] = getString(R.string.close);
		for (int i = 1; i < items.length; i++) {
			items[i] = getString(R.string.eyestrain_minutes, EyestrainManager.INTERVALS[i] / 60000);
		}
		new AlertDialog.Builder(this).setTitle(R.string.setting_eyestrain)
				.setSingleChoiceItems(items, ReadSettings.getInstance().getEyestrainMode(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReadSettings.getInstance().setEyestrainMode(which);
						dialog.dismiss();
					}
				}).show();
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
			case R.id.setting_eyestrain:
				chooseEyestrainMode();
				break;
			default:
				break;
		}
	}
}
