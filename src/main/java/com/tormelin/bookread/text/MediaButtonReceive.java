package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The media-button receiver that ApplicationInit registers with AudioManager: a press of the
 * headset or play/pause button toggles reading aloud, as button 2 of the listening notification
 * does (TextViewerActivity.ButtonBroadcastReceiver).
 */
public class MediaButtonReceive extends BroadcastReceiver {

	/** TextViewerActivity.BUTTON_ACTION, named here so that the start does not load the reader. */
	private static final String BUTTON_ACTION = "com.tormelin.bookread.text.TextViewerActivity.BUTTON_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			Intent toggle = new Intent(BUTTON_ACTION);
			toggle.putExtra("ButtonId", 2);
			context.sendBroadcast(toggle);
			break;
		default:
			break;
		}
	}
}
