/*
 * Handles the rate seek bar. Touching it stops a running player, moving it updates a percent
 * label, and releasing it passes the new rate to the panel callback and schedules a refresh.
 */
package com.tormelin.bookplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ListenPanel panel;

	ProgressSeekListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar runs in thousandths: progress 500 gives a rate of 0.5.
		float value = seekBar.getProgress() / 1000.0f;

		panel.listenCallback.onRateChanged(value);
		panel.scheduleDelayedRefresh();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (panel.player != null && panel.player.getStatus() != BaseBookPlayer.STATE_STOPPED) {
			panel.onPlaybackStopped(false, true);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Integer division gives whole percents; for example, 505 shows "50%".
		if (panel.readerActivity != null) {
			((TextView) (panel.readerActivity.findViewById(R.id.TextViewPercent))).setText((progress / 10) + "%");
		}
	}
}
