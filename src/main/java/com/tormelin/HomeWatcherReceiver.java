package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.tracker.ActionTracker;

/**
 * Sees the home key: the app goes to the background, and the session's timed steps are written.
 */
class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String KEY_REASON = "reason";

	private static final String REASON_HOME_KEY = "homekey";

	private static HomeWatcherReceiver receiver;

	static void register(Context context) {
		if (receiver != null)
			return;
		receiver = new HomeWatcherReceiver();
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	static void unregister(Context context) {
		if (receiver == null)
			return;
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		receiver = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& REASON_HOME_KEY.equals(intent.getStringExtra(KEY_REASON))) {
			ApplicationInit.isBackground = true;
			ActionTracker.flush();
		}
	}
}
