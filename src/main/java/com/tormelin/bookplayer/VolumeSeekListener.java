/*
 * Handles the speed seek bar in the setting panel. Touching it stops a running player, and every
 * change updates the label and stores the value in BookPlaySettings. Releasing it applies the
 * value as the speech rate and schedules a refresh.
 */
package com.tormelin.bookplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ListenPanel panel;

	VolumeSeekListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {

			// Any exception here, such as from a null player, is caught and printed.
			panel.player.setSpeechRate(seekBar.getProgress());
			panel.scheduleDelayedRefresh();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (panel.player != null && panel.player.getStatus() != BaseBookPlayer.STATE_STOPPED) {
			panel.onPlaybackStopped(false, true);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (panel.readerActivity != null) {
			// A value of 0 is shown as "1%", though 0 is what gets stored.
			if (progress > 0)
				((TextView) (panel.readerActivity.findViewById(R.id.TextViewPercent2))).setText(progress + "%");
			else
				((TextView) (panel.readerActivity.findViewById(R.id.TextViewPercent2))).setText("1%");

			// Stored on every change, including setProgress calls made from code.
			BookPlaySettings.setPlaySpeed(progress);
		}
	}
}
