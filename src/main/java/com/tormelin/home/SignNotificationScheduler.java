/*
 * Keeps one daily wake-up alarm that broadcasts ACTION_SIGN_NOTIFICATION to this app with FLAG_ON
 * at the time from Utils.getSignTime. It falls back to 20:00 when that time is empty or fails to
 * parse. Scheduling cancels first, and cancelling also removes a shown notification with id 6666.
 * Both time helpers return a time today; scheduleSignNotification moves a time already past to
 * tomorrow.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 每日定时提醒签到
 */
public class SignNotificationScheduler {
    public static final String ACTION_SIGN_NOTIFICATION = "com.tormelin.home.SignNotificationReceiver";
    public static final int NOTIFICATION_ID_SIGN = 6666;
    public static final String EXTRA_SIGN_FLAG = "push_sign_notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int HOURS_PER_DAY = 24;
    public static final int DEFAULT_SIGN_HOUR = 20;

    public static void scheduleSignNotification() {
        cancelSignNotification();

        Intent intent = new Intent(ACTION_SIGN_NOTIFICATION);
        // Android 8+ brings a manifest receiver no broadcast that names no package.
        intent.setPackage(ApplicationInit.appContext.getPackageName());
        intent.putExtra(EXTRA_SIGN_FLAG, FLAG_ON);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // The start is today at the sign time, or tomorrow if that has passed,
        // and then every 24 h.
        long triggerAtMillis = getSignNotificationTime();
        if (triggerAtMillis <= System.currentTimeMillis()) {
            // The long literal keeps this sum in long arithmetic.
            triggerAtMillis += HOURS_PER_DAY * 60 * 60 * 1000L;
        }
        // 24*60*60*1000 = 86,400,000 fits in an int.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, HOURS_PER_DAY * 60 * 60 * 1000, pendingIntent); // 24*60*60*1000为一天
    }

    public static void cancelSignNotification() {
        Intent intent = new Intent(ACTION_SIGN_NOTIFICATION);
        intent.setPackage(ApplicationInit.appContext.getPackageName());
        intent.putExtra(EXTRA_SIGN_FLAG, FLAG_OFF);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // Removes the notification already on screen as well as the alarm.
        cancelNotification();
    }

    public static void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID_SIGN);
    }

    /**
     * Returns today at hour:00:00.000 even when that time has passed; the caller does the next-day
     * shift.
     */
    private static long getTimeOfDayMillis(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long getSignNotificationTime() {
        String signTime = Utils.getSignTime(); // 签到时间，格式为 HH:mm
        if (!TextUtils.isEmpty(signTime)) {
            Calendar calendar = Calendar.getInstance();
            // "07:30" gives today at 07:30:00.000; only the hour and minute are taken from the
            // parsed date, and its date part is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = null;
            try {
                date = sdf.parse(signTime);
                // parse and the Date getters both use the default time zone, so the hour read back
                // is the one in the string.
                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 没有获取到签到时间则返回默认时间
        return getTimeOfDayMillis(DEFAULT_SIGN_HOUR);
    }
}
