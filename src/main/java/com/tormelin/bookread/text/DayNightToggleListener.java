/*
 * Toggles between day and night reading themes when the day/night button is pressed. It flips the
 * night-mode setting and runs a scale-out on the button bar, handing the scale-in to
 * DayAnimationListener or NightAnimationListener. It then resyncs brightness, the menu flag, the
 * scheme grid and the theme, and broadcasts an invalidate.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PageTurnHelper;

class DayNightToggleListener implements View.OnClickListener {
	final TextViewerActivity activity;

	DayNightToggleListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		// The click is ignored while the page drawing is animating, or when forcedOnLine claims
		// it.
		if (activity.textDraw != null && activity.textDraw.isAnimating()) {
			return;
		}
		if (activity.forcedOnLine(v.getId())) {
			return;
		}

		// 统计
		boolean checked = false;
		StatisticsHelper
				.onEvent(activity, "20006", "文本阅读_白天夜间模式");

		// 设置主题
		View bar = activity.findViewById(R.id.ll_btn_left);
		TextView img = (TextView) activity.findViewById(R.id.btn_left);
		Animation animOut = AnimationUtils.loadAnimation(activity.mContext,
				R.anim.scale_out_from_center);
		Animation animIn = AnimationUtils.loadAnimation(activity.mContext,
				R.anim.scale_in_from_center);

		// Leaving night mode. isDayMode2 ends false in this branch and true in the other.
		if (activity.settingContent.isNightMode()) {
			checked = false;
			activity.settingContent.setNightMode(checked);

			bar.startAnimation(animOut);
			bar.setVisibility(View.GONE);
			animOut.setAnimationListener(new DayAnimationListener(this, img, bar, animIn));
			activity.findViewById(R.id.main_menu2).requestLayout();
			activity.applySettingsTheme();
			activity.isDayMode2 = false;

		} else {
			checked = true;
			activity.settingContent.setNightMode(checked);

			bar.startAnimation(animOut);
			bar.setVisibility(View.GONE);
			animOut.setAnimationListener(new NightAnimationListener(this, img, bar, animIn));

			activity.applySettingsTheme();
			activity.isDayMode2 = true;
		}

		// Brightness is restored after the mode change, and the seek bar is moved to the
		// regulator's value.
		BrightnessRegulator.resumeBrightness(activity);
		if (activity.brightnessRegulator != null) {
			activity.brightnessSeekBar.setProgress(activity.brightnessRegulator
					.getBrightData());
		}

		activity.firstMenuOpen = true;
		// Flags a page refresh so the turned pages pick up the new theme.
		PageTurnHelper.setNeedRefresh(true);

		activity.refreshSchemeGrid();
		
		activity.applyTheme();

		BookReadReceiver.sendInvalidate();
	}
}
