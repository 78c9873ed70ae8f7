package com.tormelin.realvoice;

import android.view.View;

/**
 * An icon of another way to listen to the book: its link (the view's tag) is followed.
 */
class JumpIconClickListener implements View.OnClickListener {
	final RealVoiceActivity activity;

	JumpIconClickListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object link = v.getTag();
		if (link instanceof String) {
			activity.executeNdAction((String) link);
		}
	}
}
