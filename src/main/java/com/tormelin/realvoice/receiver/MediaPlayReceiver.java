package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The broadcasts in which the voice player tells its state and progress to the floating player
 * and the other screens; a screen registers a subclass for ACTION_PLAY_STATE and
 * ACTION_PLAY_PROGRESS and reads the extras.
 */
public abstract class MediaPlayReceiver extends BroadcastReceiver {
	public static final String ACTION_PLAY_STATE = "com.tormelin.media.state";
	public static final String ACTION_PLAY_PROGRESS = "com.tormelin.media.progress";

	public static final String EXTRA_BOOK_KEY = "com.tormelin.media.id";
	public static final String EXTRA_STATE = "com.tormelin.media.playing";
	public static final String EXTRA_BOOK_NAME = "com.tormelin.media.name";
	public static final String EXTRA_COVER = "com.tormelin.media.cover";
	public static final String EXTRA_URL = "com.tormelin.media.url";
	public static final String EXTRA_PROGRESS = "com.tormelin.media.position";
	public static final String EXTRA_DURATION = "com.tormelin.media.duration";

	/** A state that belongs to no book (the player has stopped or failed). */
	public static void notifyState(Context context, boolean state) {
		notifyState(context, null, state);
	}

	public static void notifyState(Context context, String bookKey, boolean state) {
		Intent intent = new Intent(ACTION_PLAY_STATE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_BOOK_KEY, bookKey);
		intent.putExtra(EXTRA_STATE, state);
		context.sendBroadcast(intent);
	}

	/** progress and duration in seconds; url is the action that opens the book's player. */
	public static void notifyProgress(Context context, String bookKey, String bookName, String cover, String url,
			int progress, int duration) {
		Intent intent = new Intent(ACTION_PLAY_PROGRESS);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_BOOK_KEY, bookKey);
		intent.putExtra(EXTRA_BOOK_NAME, bookName);
		intent.putExtra(EXTRA_COVER, cover);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_PROGRESS, progress);
		intent.putExtra(EXTRA_DURATION, duration);
		context.sendBroadcast(intent);
	}
}
