package com.tormelin.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.messagepush.NewMessageListener;

import java.util.ArrayList;

/**
 * The app-wide registry of the screens that show the user's messages: the home's menu grid (one
 * listener) and the screens that list messages (any number). It also remembers whether the
 * background task of the session has started (Utils.startBackgroundTask).
 */
public class LayoutListenerRegistry {

	/** The id of the notification of new messages; screens that show the messages cancel it. */
	public static final int NOTIFICATION_ID = 1235;

	/** The position that the menu grid's listener gets when only its badge must be refreshed. */
	public static final int POSITION_REFRESH_BADGE = 9999;

	private static LayoutListenerRegistry instance;

	/** True once the background task of this run has started. */
	public boolean started;

	private HeadGridLinearLayout.HeadGridListener gridListener;

	private final ArrayList<NewMessageListener> listeners = new ArrayList<NewMessageListener>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LayoutListenerRegistry() {
	}

	public static synchronized LayoutListenerRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new LayoutListenerRegistry();
		}
		return instance;
	}

	/** The home's menu grid; null when the home closes. */
	public void setListener(HeadGridLinearLayout.HeadGridListener listener) {
		gridListener = listener;
	}

	public synchronized void register(NewMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(NewMessageListener listener) {
		listeners.remove(listener);
	}

	/** Tells each registered screen, on the main thread, that new messages came. */
	public void notifyNewMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<NewMessageListener> copy;
				synchronized (LayoutListenerRegistry.this) {
					copy = new ArrayList<NewMessageListener>(listeners);
				}
				for (NewMessageListener listener : copy) {
					listener.onNewMessageReceive();
				}
				if (gridListener != null) {
					gridListener.onItemClick(POSITION_REFRESH_BADGE);
				}
			}
		});
	}
}
