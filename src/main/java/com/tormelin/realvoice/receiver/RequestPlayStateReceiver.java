package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Requests to the voice player: opera 0 asks for its state now (it answers with the
 * MediaPlayReceiver broadcasts), 1 asks it to reload the book with the given id (an empty id means
 * any book). The player registers a subclass for ACTION.
 */
public abstract class RequestPlayStateReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tormelin.media.request";
	public static final String EXTRA_OPERA = "com.tormelin.media.request.opera";
	public static final String EXTRA_ID = "com.tormelin.media.request.id";

	public static final int OPERA_STATE = 0;
	public static final int OPERA_RELOAD = 1;

	public static void requestPlayState(Context context) {
		send(context, OPERA_STATE, null);
	}

	/** The book's files have changed (moved or deleted): its player reloads it. */
	public static void requestPlayState(Context context, String bookId) {
		send(context, OPERA_RELOAD, bookId);
	}

	private static void send(Context context, int opera, String bookId) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_OPERA, opera);
		intent.putExtra(EXTRA_ID, bookId);
		context.sendBroadcast(intent);
	}
}
