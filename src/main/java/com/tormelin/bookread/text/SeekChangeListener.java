package com.tormelin.bookread.text;

import android.widget.SeekBar;

/**
 * The progress bar of the menu, in tenths of a percent: dragging shows the percent, letting go
 * jumps there.
 */
class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
	final TextViewerActivity activity;

	SeekChangeListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && activity.percentText != null) {
			activity.percentText.setText(progress / 10f + "%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.jumpToPercent(seekBar.getProgress() / 10f);
	}
}
