package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.PagePanelController;

/**
 * The reader's state panels follow the battery and the clock: the level goes to the banner and
 * to the page footer, and each tick redraws them.
 */
class TextPagePanelCallback implements PagePanelController.Callback {
	final TextViewerActivity activity;

	TextPagePanelCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBatteryChanged(float level) {
		if (activity.stateBanner != null) {
			activity.stateBanner.setBattery(level);
		}
		ChapterTitlePainter.getInstance().setBattery(level);
		onTimeChanged();
	}

	@Override
	public void onTimeChanged() {
		if (activity.stateBanner != null) {
			activity.stateBanner.invalidate();
		}
		if (activity.statePanel != null) {
			activity.statePanel.invalidate();
		}
	}
}
