package com.tormelin.bookread.text;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.tormelin.common.BrightnessRegulator;

/**
 * The brightness bar of the menu sets the window brightness and keeps it in the settings.
 */
class LightSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final TextViewerActivity activity;

	LightSeekBarChangeListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The bar runs from 0 to its max; the window takes 0.01 to 1.
		lp.screenBrightness = Math.max(0.01f, progress / (float) Math.max(1, seekBar.getMax()));
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.settingContent.setAutoBrightness(false);
		activity.settingContent.setBrightness(seekBar.getProgress() * BrightnessRegulator.MAX_BRIGHTNESS / Math.max(1, seekBar.getMax()));
	}
}
