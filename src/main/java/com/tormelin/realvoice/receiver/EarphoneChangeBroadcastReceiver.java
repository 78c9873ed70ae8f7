package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells its callback when the earphones are pulled out (the audio is about to become noisy), so
 * that listening pauses.
 */
public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {

	/** What a player does when the earphones go. */
	public static class EarphoneCallback {
		public void onChanged() {
		}
	}

	private EarphoneCallback listener;

	public void setListener(EarphoneCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && listener != null) {
			listener.onChanged();
		}
	}

	public static void register(Context context, EarphoneChangeBroadcastReceiver receiver, EarphoneCallback callback) {
		if (context == null || receiver == null) {
			return;
		}
		receiver.setListener(callback);
		context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
	}

	public static void unregister(Context context, EarphoneChangeBroadcastReceiver receiver) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
		receiver.setListener(null);
	}
}
