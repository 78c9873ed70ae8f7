package com.tormelin.bookshelf.usergrade;

import android.view.View;

/**
 * A tap beside the share card closes it.
 */
class RootClickListener implements View.OnClickListener {

	final PersonalShareActivity activity;

	RootClickListener(PersonalShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
