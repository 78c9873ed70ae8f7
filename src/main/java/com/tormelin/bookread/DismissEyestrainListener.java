/*
 * On click, sets the eyestrain suppressed flag, finishes the activity that ActivityStack finds
 * with ReadingActivityFilter, if there is one, and then finishes the eyestrain activity itself.
 */
package com.tormelin.bookread;

import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class DismissEyestrainListener implements View.OnClickListener {
	DismissEyestrainListener(EyestrainActivity activity) {
		this.activity = activity;
	}
	final EyestrainActivity activity;

	@Override
	public void onClick(View v) {
		EyestrainManager.setSuppressed(true);
		ActivityStack.ActivityFilter filter = new ReadingActivityFilter(this);
		BaseActivity activity = ActivityStack.getInstance().findActivity(filter);
		if (activity != null) {
			activity.finish();
		}

		this.activity.finish();
	}
}
