package com.tormelin.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time left, as hh:mm:ss, counting down each second to 00:00:00.
 */
public class CountdownView extends TextView {

	private CountDownTimer timer;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Counts down from millis. */
	public void startCountdown(long millis) {
		if (timer != null) {
			timer.cancel();
		}
		show(Math.max(0, millis));
		if (millis <= 0) {
			return;
		}
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long left) {
				show(left);
			}

			@Override
			public void onFinish() {
				show(0);
			}
		}.start();
	}

	private void show(long millis) {
		long seconds = millis / 1000;
		setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
