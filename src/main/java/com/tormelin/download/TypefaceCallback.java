package com.tormelin.download;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.setting.TypefaceActivity;

/**
 * Finds the font screen that a finished font download reports to.
 */
class TypefaceCallback implements ActivityStack.ActivityFilter {
	final DownloadData data;

	TypefaceCallback(DownloadData data) {
		this.data = data;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		return activity instanceof TypefaceActivity;
	}
}
