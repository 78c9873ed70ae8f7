/*
 * Keeps one repeating wake-up alarm that broadcasts ACTION_PUSH_NOTIFICATION to this app with
 * FLAG_ON. Scheduling cancels the old alarm first and sets the new one to fire one interval from
 * now. The interval is UmengSwitch's value when that switch is enabled; otherwise it is the stored
 * PushTimeInterval hours (4 when none), which PushMessageTask saves from each reply.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.util.UmengSwitch;

public class PushNotificationScheduler {
	public static final int DEFAULT_INTERVAL_HOURS = 4;
	public static final String ACTION_PUSH_NOTIFICATION = "com.tormelin.PushNotificationReceiver.PushNotification";
	public static final int NOTIFICATION_ID_PUSH = 1236;
	public static final String EXTRA_PUSH_FLAG = "push_notification_flag";
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;
	public static void schedulePushNotifications() {
		cancelPushNotifications();		
		SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);		
		// Hours become ms in int arithmetic: 4 gives 14,400,000, and stored values above 596 go
		// past the int range.
		int defaultInterveral = setting.getInt("PushTimeInterval", DEFAULT_INTERVAL_HOURS)*60*60*1000;		
		// UmengSwitch's value is used as it is, with no hour conversion.
		long interval = UmengSwitch.getInstance().isEnabled()?UmengSwitch.getInstance().getInterval():defaultInterveral;
		Intent intent = new Intent(ACTION_PUSH_NOTIFICATION);
		// Android 8+ brings a manifest receiver no broadcast that names no package.
		intent.setPackage(ApplicationInit.appContext.getPackageName());
		intent.putExtra(EXTRA_PUSH_FLAG, FLAG_ON);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// The first fire is one interval from now, e.g. 4 hours after scheduling, and it repeats
		// at that interval.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + interval, interval, pendingIntent);
	}
	
	public static void cancelPushNotifications() {
		Intent intent = new Intent(ACTION_PUSH_NOTIFICATION);
		intent.setPackage(ApplicationInit.appContext.getPackageName());
		intent.putExtra(EXTRA_PUSH_FLAG, FLAG_OFF);
		// Same action, package and request code 0 as the scheduled intent; extras do not affect matching.
		PendingIntent morningPendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager morningAlarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// Removes the alarm only; unlike AppPushScheduler, no shown notification is cleared here.
		morningAlarmManager.cancel(morningPendingIntent);
	}
}
