package com.tormelin.popup;

import android.app.Activity;

import com.tormelin.wait.WaitCondition;

/**
 * Stand-in for the home screen's pop-up advertisement. The ad service that would fill it can't be
 * had, so it always answers that there is no ad: it shows nothing, and the home screen's floating
 * sign panel, which waits for it, need not wait.
 */
public class PopupAdvertise implements WaitCondition {

	/** The pop-up of the activity; the three options of how it shows mean nothing without an ad. */
	public static PopupAdvertise create(Activity activity, boolean option1, boolean option2, boolean option3) {
		return new PopupAdvertise();
	}

	/** Shows the ad if there is one (there is none). */
	public void show(boolean animate) {
	}

	/** Looks again for an ad to show (there is none). */
	public void update() {
	}

	public void release() {
	}

	@Override
	public boolean shouldWait() {
		return false;
	}
}
