package com.tormelin.cartoon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The status line under the comic: the time and the battery. It follows them between resume() and
 * pause() of the screen.
 */
public class CartoonBottomBar extends TextView {
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	private int batteryPercent = -1;
	private boolean registered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				batteryPercent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
			}
			refresh();
		}
	};

	public CartoonBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		refresh();
	}

	public void resume() {
		if (!registered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			Intent sticky = getContext().registerReceiver(receiver, filter);
			registered = true;
			if (sticky != null) {
				receiver.onReceive(getContext(), sticky);
			}
		}
		refresh();
	}

	public void pause() {
		if (registered) {
			getContext().unregisterReceiver(receiver);
			registered = false;
		}
	}

	private void refresh() {
		String text = timeFormat.format(new Date());
		if (batteryPercent >= 0) {
			text += "  " + batteryPercent + "%";
		}
		setText(text);
	}
}
