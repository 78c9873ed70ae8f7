/*
 * Routes settings-menu clicks. The font button opens settings with true, and the more-settings
 * views open them with false; both first log the same statistics event and record event 34. The
 * lighting button toggles isDayMode and reapplies the theme colors.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.stat.EventReporter;

class SettingsClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	SettingsClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_font: // "字号"按钮
			StatisticsHelper.onEvent(activity, "20012", "文本阅读_设置");
			EventReporter.record(34, 0);// 记录事件到对应的事件编号中
			activity.openSettings(true);
			break;
		case R.id.ll_more_setting:
		case R.id.more_setting:
			StatisticsHelper.onEvent(activity, "20012", "文本阅读_设置");
			EventReporter.record(34, 0);// 更多设置,记录事件到对应的事件编号中
			activity.openSettings(false);
			break;
		case R.id.btn_lighting:
			activity.isDayMode = !activity.isDayMode;
			activity.applyThemeColors(activity.isDayMode);
			break;
		}
	}
}
