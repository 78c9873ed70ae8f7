package com.tormelin.realvoice.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tormelin.R;

/**
 * The notification of a book being listened to: its title and chapter, a button that pauses or
 * goes on (previousIntent), one that ends listening (nextIntent), and a tap that goes back to the book.
 */
public class VoiceNotification {
	private static final String CHANNEL_ID = "listen";

	private final Context context;
	private final PendingIntent nextIntent;
	private final PendingIntent previousIntent;
	private final PendingIntent contentIntent;
	private final int notificationId;
	private String title;
	private String content;
	private boolean playing;

	public VoiceNotification(Context context, PendingIntent nextIntent, PendingIntent previousIntent,
			PendingIntent contentIntent, int notificationId) {
		this.context = context.getApplicationContext();
		this.nextIntent = nextIntent;
		this.previousIntent = previousIntent;
		this.contentIntent = contentIntent;
		this.notificationId = notificationId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/** Shows or updates the notification; a tap on it sends stopIntent. */
	public void show(PendingIntent stopIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title == null ? CHANNEL_ID : title,
					NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
				.setContentTitle(title)
				.setContentText(content)
				.setOngoing(playing)
				.setContentIntent(stopIntent != null ? stopIntent : contentIntent)
				// the reader's first button pauses or goes on, its second ends listening
				.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
						context.getString(playing ? R.string.comic_download_pause : R.string.continue_game), previousIntent)
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.listen_exit), nextIntent);
		manager.notify(notificationId, builder.build());
	}
}
