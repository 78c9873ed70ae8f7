package com.tormelin.home;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tormelin.R;
import com.tormelin.sign.SignActivity;
import com.tormelin.util.NotificationUtil;
import com.tormelin.util.Utils;

/**
 * The daily alarm of SignNotificationScheduler: shows the server's sign message, which opens the
 * sign-in page.
 */
public class SignNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(SignNotificationScheduler.EXTRA_SIGN_FLAG, SignNotificationScheduler.FLAG_OFF) != SignNotificationScheduler.FLAG_ON) {
			return;
		}
		Intent sign = new Intent(context, SignActivity.class);
		sign.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationCompat.Builder b = NotificationUtil.createBuilder(context);
		b.setSmallIcon(R.drawable.icon);
		b.setContentTitle(context.getString(R.string.app_name));
		b.setContentText(Utils.getSignText());
		b.setContentIntent(PendingIntent.getActivity(context, 0, sign, PendingIntent.FLAG_IMMUTABLE));
		b.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(SignNotificationScheduler.NOTIFICATION_ID_SIGN, b.build());
	}
}
