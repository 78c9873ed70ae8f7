/*
 * Click handler that only finishes the eyestrain activity it was built with.
 */
package com.tormelin.bookread;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	CloseClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}
	final EyestrainActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
