/*
 * Long-pressing a background scheme opens the custom background chooser, but only for the scheme
 * that is already current.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.StatisticsHelper;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.ReadSettings;

/** AdapterView.OnItemLongClickListener. */
class BackgroundPickLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final TextViewerActivity activity;

	BackgroundPickLongClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!activity.isCurrentScheme(position)) {
			// Returning false leaves the long press unhandled by this listener.
			return false;
		}
		String gaTag = "文本阅读_自定义背景";
		StatisticsHelper.onEvent(activity, "20041", gaTag);
		activity.selectScheme(true, position);// 选中了背景选项
		// Background mode 1 is set before the chooser starts; the chooser receives mode_setting 5
		// and the screen width and height.
		ReadSettings.getInstance().setBackgroundMode(1);
		Intent intent = new Intent(activity, BackgroundChooseActivity.class);
		intent.putExtra("mode_setting",
				5);
		intent.putExtra("width", activity.screenWidth);
		intent.putExtra("height", activity.screenHeight);
		activity.startActivity(intent);
		return true;
	}
}
