package com.tormelin.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * Watches the screen of a screen: turned off, turned on, unlocked by the user. While it is off,
 * the given views (bars over the page) are hidden, so that the page shows alone when the user
 * comes back.
 */
public class ScreenObserver {

	public interface Listener {
		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();
	}

	private final Activity activity;
	private Listener listener;
	private View[] views;
	private BroadcastReceiver receiver;

	private ScreenObserver(Activity activity) {
		this.activity = activity;
	}

	/** An observer that watches until release. */
	public static ScreenObserver create(Activity activity) {
		ScreenObserver observer = new ScreenObserver(activity);
		observer.register();
		return observer;
	}

	private void register() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onScreenEvent(intent.getAction());
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		activity.getApplicationContext().registerReceiver(receiver, filter);
	}

	void onScreenEvent(String action) {
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			if (views != null) {
				for (View view : views) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}
			if (listener != null) {
				listener.onScreenOff();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (listener != null) {
				listener.onScreenOn();
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (listener != null) {
				listener.onUserPresent();
			}
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The views to hide while the screen is off. */
	public void setViews(View[] views) {
		this.views = views;
	}

	public void release() {
		if (receiver != null) {
			try {
				activity.getApplicationContext().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
			receiver = null;
		}
		listener = null;
		views = null;
	}
}
