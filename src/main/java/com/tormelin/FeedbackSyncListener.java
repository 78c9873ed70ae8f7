/*
 * Turns developer replies from a feedback sync into one status-bar notification that opens
 * CustomActivity. A single reply shows its own text, two or more show a count string, and an empty
 * list posts nothing.
 */
package com.tormelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackSyncListener implements SyncListener {

    final Context context;
    
    FeedbackSyncListener(Context context) {
        this.context = context;
    }
    
    @Override
    public void onReceiveDevReply(List<Reply> list) {
        if(list.size()>=1){
            String content;
            if(list.size()==1){
                content=list.get(0).content;
            } else {
                content = String.format(context.getString(R.string.has_num_faceback),list.size());
            }
            try{
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String tickerText = context.getString(R.string.has_new_msg);
                Intent intent = new Intent(context, CustomActivity.class);
                // REORDER_TO_FRONT brings a running CustomActivity forward instead of starting
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Uptime in milliseconds, cast to int, serves as the request code, so
                // PendingIntents from separate syncs usually differ rather than update one
                // another.
                int requestCode = (int) SystemClock.uptimeMillis();
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The app's launcher icon is used as the small icon; if the lookup fails, control
                // goes to the catch and no notification is shown.
                int iconId = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(iconId)
                        .setContentTitle(tickerText)
                        .setTicker(tickerText)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                
                // A fixed id makes each new notification replace the previous one instead of
                // stacking.
                final int notificationId = 0;
                manager.notify(notificationId, notification);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSendUserReply(List<Reply> list) {
    }
}
