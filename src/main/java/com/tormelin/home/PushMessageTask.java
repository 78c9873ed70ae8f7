/*
 * Works as a chain. The background step passes the last stored message id to
 * NdDataHelper.getPushData, and the main-thread step shows the reply, stores its id and interval,
 * and starts a new task. The chain stops when a reply is null or its state is not 10000. State is
 * shared through the "setting" preferences: PushMessageId links one task to the next, and
 * PushTimeInterval is the hour count that PushNotificationScheduler reads for its alarm.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.layout.LayoutListenerRegistry;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NotificationUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.personal.MessageMetaDBHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fetches a push message in the background and shows it as a notification; a user's message is kept
 * where the messages page reads it, and the next message is asked for until none is left.
 */
@SuppressWarnings("deprecation")
public class PushMessageTask extends AsyncTask<String, Void, ProtocolData.PushMessageResponse> {
	private Context context;
	public PushMessageTask(Context ctx) {
		context = ctx;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ProtocolData.PushMessageResponse doInBackground(String... params) {
		return fetchPushData(params);
	}

	@Override
	protected void onPostExecute(ProtocolData.PushMessageResponse response) {
		showPushNotification(response);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected ProtocolData.PushMessageResponse fetchPushData(String... params) {
		// -1 when no message id has been stored yet.
		int lastPushId = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("PushMessageId", -1);
		return NdDataHelper.getPushData(lastPushId);
	}

	protected void showPushNotification(ProtocolData.PushMessageResponse response) {
		super.onPostExecute(response);
		if (response != null) {
			if(response.resultState == 10000) {
				// Runs before the notification is built, since its result decides below whether
				// the url is opened.
				boolean fromUser = keepUserMessage(response);
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				int smalltext = R.drawable.icon;

				CharSequence tickerText = response.title;
				long when = System.currentTimeMillis();
				
				NotificationCompat.Builder b=NotificationUtil.createBuilder(context);
				b.setSmallIcon(smalltext);
                b.setContentTitle(tickerText);
                b.setShowWhen(true)
                        .setWhen(when);

                Notification mNotification = b.build();



				// 设置开启该通知,自动在通知栏清除该通知
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

				Intent intent = null;
				
				// Only a push that is not a user message and has a url reaches openChangduHome.
				if(!fromUser && !TextUtils.isEmpty(response.url)) {
					Utils.openChangduHome(context, response.url);
				}
				intent = new Intent(Intent.ACTION_MAIN);  
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		        // The tap opens the Changdu launcher activity; a url has opened the home already.
		        // RESET_TASK_IF_NEEDED brings an existing task forward.
		        intent.setComponent(new ComponentName(context.getPackageName(), "com.tormelin.home.Changdu"));  
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

				
				// An empty or null title falls back to the app name.
				String title = !TextUtils.isEmpty(response.title)?response.title:ApplicationInit.appContext.getString(R.string.app_name);
				String content = response.content;
				
                b.setContentTitle(title);
                b.setContentText(content);
                b.setContentIntent(contentIntent);

                mNotification = b.build();
				// The notification id is the message id plus 1236, e.g. iD 5 gives 1241, so each
				// message gets its own notification and a repeated id replaces the older one.
				mNotificationManager.notify((int)response.iD+1236,mNotification);
				
				SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = setting.edit();
				editor.putInt("PushMessageId", (int)response.iD);
				editor.putInt("PushTimeInterval", response.timeInterval);
				// commit finishes writing before the next task starts, and that task reads
				// PushMessageId in fetchPushData.
				editor.commit();
				// Each successful reply starts another fetch.
				new PushMessageTask(context).execute();
			}
		}
	}

	/**
	 * A message that a user sent names its sender by a talk link (its url): it is kept in the
	 * user's messages, and the screens that show them are told. False for any other push.
	 */
	private boolean keepUserMessage(ProtocolData.PushMessageResponse response) {
		NdAction.ActionParams sender = NdAction.ActionParams.parse(response.url);
		MessageMetaDBHelper db = DbManager.getMessageDb();
		// A link that does not parse, any other action, or a missing message database all make the
		// push show as an ordinary one.
		if (sender == null || !"talk".equals(sender.getAction()) || db == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("msgid_s", response.iD);
		// The sender's id and nick come from the link's userid and nick parameters; the nick is
		// URL-decoded with the platform default charset.
		values.put("uid", sender.getParameter("userid"));
		values.put("nick_name", URLDecoder.decode(sender.getParameter("nick")));
		values.put("msg", response.content);
		// ts holds the formatted time, while ts_long and ts1 both hold the same millis.
		values.put("ts", new SimpleDateFormat(MessageMetaDBHelper.MESSAGE_TIME_FORMAT).format(new Date(now)));
		values.put("ts_long", now);
		values.put("ts1", now);
		// Stored as unread, not a reply, and sent.
		values.put("is_read", 0);
		values.put("is_reply", 0);
		values.put("send_success", 1);
		db.addRecvMessage(values, false);
		LayoutListenerRegistry.getInstance(context).notifyNewMessage();
		return true;
	}
}
