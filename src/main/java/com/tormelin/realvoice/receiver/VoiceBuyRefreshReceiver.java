package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;

/**
 * The broadcast that a voice book has been bought: its "KEY_BOOK_ID" extra names the book, whose
 * player then refreshes what may be played. The player registers a subclass for ACTION.
 */
public abstract class VoiceBuyRefreshReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tormelin.media.voice.bought";
	public static final String KEY_BOOK_ID = "KEY_BOOK_ID";
}
