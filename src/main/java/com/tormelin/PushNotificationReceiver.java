package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.home.PushMessageTask;
import com.tormelin.home.PushNotificationScheduler;

/**
 * The push alarm of PushNotificationScheduler: runs the push message check, as the start does.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(PushNotificationScheduler.EXTRA_PUSH_FLAG, PushNotificationScheduler.FLAG_OFF) == PushNotificationScheduler.FLAG_ON) {
			new PushMessageTask(context).execute();
		}
	}
}
