package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	private TextViewerActivity	activity;

	public RefreshHandler(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{

		activity.handleBackPress();
	}

	/**
	 * Redraws the page view and, unless a chapter change is already under way, applies the
	 * reading settings once.
	 */
	static class ApplySettingsHandler extends Handler {
		final TextViewerActivity activity;

		ApplySettingsHandler(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.activity.textDraw != null
					&& this.activity.textDraw.getPageView() != null) {
				this.activity.textDraw.getPageView().refresh();
			}
			// chapterChanging is set before applySettings, so later messages skip it until the flag is
			// cleared elsewhere.
			if (!this.activity.chapterChanging) {
				this.activity.chapterChanging = true;
				this.activity.applySettings();
			}
		}
	}
}
