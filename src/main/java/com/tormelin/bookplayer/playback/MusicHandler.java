/*
 * Delivers MusicPlayer notifications on the handler's thread: messages 1, 2 and 3 become onStart,
 * onPause and onStateChanged on the state listener when one is set, and other codes are ignored.
 */
package com.tormelin.bookplayer.playback;

import android.os.Handler;
import android.os.Message;

class MusicHandler extends Handler {
	final MusicPlayer player;

	MusicHandler(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (player.stateListener != null)
				player.stateListener.onStart();
			break;
		case 2:
			if (player.stateListener != null)
				player.stateListener.onPause();
			break;
		case 3:
			if (player.stateListener != null)
				player.stateListener.onStateChanged();
			break;
		}
	}
}
