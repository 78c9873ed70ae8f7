/*
 * Steps the reading font size by one, from the number shown in progressText, within 0 to 48. It
 * saves the new size and reruns the activity's onResume.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.setting.ReadSettings;

class FontSizeClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	FontSizeClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		// The label text must parse as an integer, otherwise valueOf throws.
		int fontsize = Integer.valueOf(activity.progressText.getText()
				.toString());
		switch (v.getId()) {
		case R.id.font_num_max:
			// At 48 a tip is shown and nothing changes; below that, for example, 20 becomes 21.
			if (fontsize >= 48) {
				ToastUtil.show(activity.getResources().getString(
						R.string.font_max_tip));
				return;
			} else {
				StatisticsHelper.onEvent(activity, "20040", "文本阅读_字体变化");
				fontsize++;
				activity.progressText.setText(fontsize + "");
				ReadSettings.getInstance().setTextSize(fontsize, true);
				activity.returnedFromSettings = true;
				// The flag is set before onResume is called directly, so it is already true when
				// the resume code runs.
				activity.onResume();
			}
			break;

		case R.id.font_num_min:
			// The lower bound is 0: at 0 the minimum tip shows, and 1 becomes 0.
			if (fontsize <= 0) {
				ToastUtil.show(activity.getResources().getString(
						R.string.font_min_tip));
				return;
			} else {
				StatisticsHelper.onEvent(activity, "20040", "文本阅读_字体变化");
				fontsize--;
				activity.progressText.setText(fontsize + "");

				ReadSettings.getInstance().setTextSize(fontsize, true);
				activity.returnedFromSettings = true;
				activity.onResume();
			}
			break;
		}
	}
}
