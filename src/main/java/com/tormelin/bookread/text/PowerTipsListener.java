package com.tormelin.bookread.text;

import android.view.View;
import com.tormelin.tips.TipsDialog;

/**
 * The power saving tip: acting on it opens the view that the tip points at.
 */
class PowerTipsListener implements TipsDialog.OnActionListener {
	final TextViewerActivity activity;
	final int filter;

	PowerTipsListener(TextViewerActivity activity, int filter) {
		this.activity = activity;
		this.filter = filter;
	}

	@Override
	public void onAction() {
		View v = activity.findViewById(filter);
		if (v != null) {
			v.performClick();
		}
	}
}
