package com.tormelin.bookread.text;

import com.tormelin.common.ScreenObserver;

/**
 * While the screen is off the reader's auto scroll pauses; it goes on once the user unlocks the
 * screen again.
 */
class VolumeKeyListener implements ScreenObserver.Listener {
	final TextViewerActivity activity;

	VolumeKeyListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScreenOn() {
	}

	@Override
	public void onScreenOff() {
		if (activity.autoScroller != null) {
			activity.autoScroller.setActive(false);
		}
	}

	@Override
	public void onUserPresent() {
		if (activity.autoScroller != null) {
			activity.autoScroller.setActive(true);
		}
	}
}
