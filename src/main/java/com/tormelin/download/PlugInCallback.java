package com.tormelin.download;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.plugin.PlugInDetailActivity;

/**
 * Finds the plug-in detail screen that a finished plug-in download reports to.
 */
class PlugInCallback implements ActivityStack.ActivityFilter {
	final DownloadData data;

	PlugInCallback(DownloadData data) {
		this.data = data;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		return activity instanceof PlugInDetailActivity;
	}
}
