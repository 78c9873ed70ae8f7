package com.tormelin.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the app's notifications, in the app's own channel where the system has channels.
 */
public class NotificationUtil {

	public static final String CHANNEL_ID = "app_messages";

	public static NotificationCompat.Builder createBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
				CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			}
		}
		return new NotificationCompat.Builder(context, CHANNEL_ID);
	}
}
