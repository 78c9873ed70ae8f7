package com.tormelin.realvoice;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The sleep timer's options (10, 20, 30, 40 or 60 minutes, or off): the service stops playing when
 * the time is up.
 */
class ClockClickListener implements View.OnClickListener {
	private static final int[] MINUTES = { 10, 20, 30, 40, 60, 0 };

	final RealVoiceActivity activity;

	ClockClickListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int index = 0; index < activity.clockViews.length; index++) {
			boolean chosen = activity.clockViews[index] == v;
			activity.clockViews[index].setSelected(chosen);
			if (chosen) {
				int minutes = MINUTES[index];
				if (activity.voiceService != null) {
					activity.voiceService.setSpeed(minutes);
				}
				if (minutes > 0) {
					activity.clockButton.setText(((TextView) v).getText());
				} else {
					activity.clockButton.setText(R.string.listen_timer);
				}
			}
		}
		activity.hideClockPanel();
	}
}
