/*
 * A bound service that reloads settings on request. onCreate wraps a MessageHandler in a Messenger
 * and onBind returns its binder, so each MSG_ACTION message sent through it calls
 * ReadSettings.reload.
 */
package com.tormelin.os;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tormelin.setting.ReadSettings;

public class ProcessCommunicationService extends Service {

	private MessageHandler handler;

	/**
	 * Static and replaced on each onCreate; onBind depends on onCreate having set it first.
	 */
	private static Messenger messenger;

	public static final int MSG_ACTION = 1;

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new MessageHandler();
		messenger = new Messenger(handler);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	public static class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ACTION:

				ReadSettings.reload();

				break;
			}
		}
	}

}
