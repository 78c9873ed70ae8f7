package com.tormelin.bookread.text;

import android.view.View;

/**
 * The return button of the head or end bar leaves the reader.
 */
class OtherJumpClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	OtherJumpClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideHeadJumpBar();
		activity.hideEndJumpBar();
		activity.handleBackPress();
	}
}
