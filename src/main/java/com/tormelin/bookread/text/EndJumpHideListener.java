package com.tormelin.bookread.text;

import android.view.animation.Animation;

/**
 * When the end bar has slid away, the text and state panel drop their offset and the jump ends.
 */
class EndJumpHideListener implements Animation.AnimationListener {
	final TextViewerActivity activity;

	EndJumpHideListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.textDraw != null) {
			activity.textDraw.clearAnimation();
		}
		if (activity.statePanel != null) {
			activity.statePanel.clearAnimation();
		}
		activity.resetJumpState();
	}
}
