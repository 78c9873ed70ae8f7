package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the state panels current while the reader is visible: between start() and stop() it
 * reports the battery level (0 to 1) and each minute's tick to its callback.
 */
public class PagePanelController {

	public interface Callback {
		void onBatteryChanged(float level);

		void onTimeChanged();
	}

	private final Context context;
	private Callback callback;
	private boolean started;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (callback == null) {
				return;
			}
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				callback.onBatteryChanged(scale > 0 ? level / (float) scale : 0);
			} else {
				callback.onTimeChanged();
			}
		}
	};

	public PagePanelController(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void start() {
		if (started) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		context.registerReceiver(receiver, filter);
		started = true;
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
	}
}
