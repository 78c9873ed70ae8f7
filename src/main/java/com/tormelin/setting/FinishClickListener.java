/*
 * Click handler that closes the image picker activity, whichever view was clicked.
 */
package com.tormelin.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final ImagePickerActivity activity;

	FinishClickListener(ImagePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
