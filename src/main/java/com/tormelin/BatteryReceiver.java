package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the screen's battery level, in percent, and hands it to the power-saving service.
 */
class BatteryReceiver extends BroadcastReceiver {

	private final BaseActivity activity;

	BatteryReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			return;
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		activity.batteryRemain = scale > 0 ? level * 100 / scale : level;
		if (activity.mc != null)
			activity.mc.onBatteryChanged(activity.batteryRemain);
	}
}
