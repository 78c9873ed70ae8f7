package com.tormelin.bookread.text;

import android.view.animation.Animation;

/**
 * When the head bar has slid away, the text and state panel drop their offset and the jump ends.
 */
class HeadJumpHideListener implements Animation.AnimationListener {
	final TextViewerActivity activity;

	HeadJumpHideListener(TextViewerActivity activity) {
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
