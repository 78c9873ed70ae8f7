/*
 * Hides the soft keyboard through the view holder when the watched view loses focus; gaining focus
 * does nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

class RewardFocusListener implements View.OnFocusChangeListener {

	final DeatilRewardActivity.RewardViewHolder callback;
	
	RewardFocusListener(DeatilRewardActivity.RewardViewHolder callback) {
		this.callback = callback;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			callback.hideKeyboard();
		}	
	}
}
