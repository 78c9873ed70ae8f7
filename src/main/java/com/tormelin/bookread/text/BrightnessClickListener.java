/*
 * Steps screen brightness up or down by 5 within 0 to 255 for the two lightness buttons. Each step
 * updates the regulator, the seek bar and the saved value together.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ToastUtil;

class BrightnessClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	BrightnessClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		// Without a regulator, the buttons do nothing.
		if (activity.brightnessRegulator == null) {
			return;
		}
		// When day mode is on, it is turned off and the theme colors are reapplied before any
		// brightness change.
		if (activity.isDayMode) {
			activity.isDayMode = !activity.isDayMode;
			activity.applyThemeColors(activity.isDayMode);
		}
		int progress = activity.brightnessRegulator.getBrightData();
		switch (v.getId()) {
		case R.id.lightness_num_max:
			if (progress >= 255) {
				ToastUtil.show(activity.getResources().getString(
						R.string.light_max_tip));
				return;
			} else {
				// Clamped at the top: 248 becomes 253, and 252 becomes 255. At 255 only the tip
				// shows.
				if (progress < 250) {
					progress += 5;
				} else {
					progress = 255;
				}
				StatisticsHelper
						.onEvent(activity, "20039", "文本阅读_亮度变化");

				activity.brightnessRegulator.setProgressData(progress);

				activity.brightnessSeekBar.setProgress(progress);
				activity.brightnessRegulator.saveProgressData(progress);
			}
			break;

		case R.id.lightness_num_min:
			if (progress <= 0) {
				ToastUtil.show(activity.getResources().getString(
						R.string.light_min_tip));
				return;
			} else {
				// Clamped at the bottom: 3 becomes 0, and 10 becomes 5.
				if (progress <= 5) {
					progress = 0;
				} else {
					progress -= 5;
				}
				StatisticsHelper
						.onEvent(activity, "20039", "文本阅读_亮度变化");
				activity.brightnessRegulator.setProgressData(progress);

				activity.brightnessSeekBar.setProgress(progress);
				activity.brightnessRegulator.saveProgressData(progress);
			}
			break;

		}
	}
}
