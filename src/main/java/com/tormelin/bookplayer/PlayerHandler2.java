/*
 * Handler that ignores a message's contents: every message it receives runs the panel's TTS
 * completion step on the handler's thread.
 */
package com.tormelin.bookplayer;

import android.os.Handler;
import android.os.Message;

class PlayerHandler2 extends Handler {
	final ListenPanel host;

	PlayerHandler2(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		host.ttsListener.onSpeakCompleted();
	}
}
