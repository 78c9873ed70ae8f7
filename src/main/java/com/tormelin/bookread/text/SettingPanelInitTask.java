package com.tormelin.bookread.text;

/**
 * Runs after the setting panel first shows: lays out the colour schemes it holds.
 */
class SettingPanelInitTask implements Runnable {
	final TextViewerActivity activity;

	SettingPanelInitTask(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshSchemeGrid();
	}
}
