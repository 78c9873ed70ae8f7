package com.tormelin.realvoice;

import android.widget.SeekBar;

/**
 * The play position bar: the time follows the thumb, and the player moves there when it is let go.
 */
class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
	final RealVoiceActivity activity;

	SeekChangeListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.currentPositionView.setText(activity.getTimeStringFromSecond(progress / 1000));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.voiceService != null) {
			activity.voiceService.seekTo(seekBar.getProgress());
		}
	}
}
