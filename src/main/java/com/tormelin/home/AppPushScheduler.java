/*
 * Keeps two daily wake-up alarms, at 12:00 and 22:00, that broadcast ACTION_PUSH_APP with the flag
 * set to FLAG_ON. Scheduling always cancels first, so calling it again replaces both alarms
 * instead of adding more. The two alarms share one Intent and differ only in request code (0 and
 * 1), which makes them separate PendingIntents. Cancelling rebuilds both codes and also clears any
 * shown notification with id 5555. All calls go through ApplicationInit.appContext.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import java.util.Calendar;

public class AppPushScheduler {
	public static final String ACTION_PUSH_APP = "com.tormelin.PushAppNotificationReceiver.PushAppNotification";
	public static final int NOTIFICATION_ID_PUSH_APP = 5555;
	public static final String EXTRA_PUSH_FLAG = "push_notification_flag";
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;
	public static final int HOURS_PER_DAY = 24;
	public static void schedulePushAppNotifications() {
		cancelPushAppNotifications();
		Intent pushAppIntent = new Intent(ACTION_PUSH_APP);
		pushAppIntent.putExtra(EXTRA_PUSH_FLAG, FLAG_ON);
		PendingIntent pushAppPendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, pushAppIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager morningAlarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		// The first run is the next 12:00 from getTimeOfDayMillis, and the interval is
		// 24*60*60*1000 = 86,400,000 ms, which fits in an int.
		morningAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				getTimeOfDayMillis(12), HOURS_PER_DAY*60*60*1000, pushAppPendingIntent); // 24*60*60*1000为一天
		
		// Request code 1 keeps this PendingIntent apart from the code 0 one. With the same code,
		// both setRepeating calls would use one PendingIntent, and the second call would replace
		// the 12:00 alarm.
		PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 1, pushAppIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager eveningAlarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		eveningAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				getTimeOfDayMillis(22), HOURS_PER_DAY*60*60*1000, eveningPendingIntent);
	}
	
	public static void cancelPushAppNotifications() {
		Intent pushAppIntent = new Intent(ACTION_PUSH_APP);
		pushAppIntent.putExtra(EXTRA_PUSH_FLAG, FLAG_OFF);
		// Intent matching ignores extras, so this FLAG_OFF intent with request code 0 matches the
		// scheduled 12:00 PendingIntent, and AlarmManager.cancel removes that alarm.
		PendingIntent morningPendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 0, pushAppIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager morningAlarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		morningAlarmManager.cancel(morningPendingIntent);
		
		// The same for the 22:00 alarm, through request code 1.
		PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(
				ApplicationInit.appContext, 1, pushAppIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager eveningAlarmManager = (AlarmManager) ApplicationInit.appContext
				.getSystemService(Context.ALARM_SERVICE);
		eveningAlarmManager.cancel(eveningPendingIntent);
		
		NotificationManager mNotificationManager = (NotificationManager) ApplicationInit.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFICATION_ID_PUSH_APP);
	}
	
	/**
	 * Returns the next hour:00:00.000: today if that time is still ahead, otherwise tomorrow
	 * (for example, 12 when called at 15:00 gives tomorrow at 12:00).
	 */
	private static long getTimeOfDayMillis(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}
}
