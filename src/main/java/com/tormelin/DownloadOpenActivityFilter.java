package com.tormelin;

import com.tormelin.common.ActivityStack;

/**
 * Finds the download list, which closes once a finished download is opened.
 */
class DownloadOpenActivityFilter implements ActivityStack.ActivityFilter {

	private final DownloadOpenClickListener listener;

	DownloadOpenActivityFilter(DownloadOpenClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		return activity != null && (activity.getActivityType() == BaseActivity.ActivityType.download_panel
				|| activity.getActivityType() == BaseActivity.ActivityType.new_download_panel);
	}
}
