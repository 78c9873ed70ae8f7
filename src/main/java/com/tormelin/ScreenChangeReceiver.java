package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turning the screen off counts as leaving the app: the next resume starts the app's state again.
 */
class ScreenChangeReceiver extends BroadcastReceiver {

	private final BaseActivity activity;

	ScreenChangeReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			activity.resetPreferences();
	}
}
