package com.tormelin.share;

import android.view.View;

/**
 * The close button of the share page's face-to-face view.
 */
class CloseClickListener implements View.OnClickListener {
	final ShareUiActivity activity;

	CloseClickListener(ShareUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
