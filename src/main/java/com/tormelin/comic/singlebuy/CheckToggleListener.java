/*
 * Click handler that flips the selected state of the view it is attached to, so that view works as
 * a checkbox.
 */
package com.tormelin.comic.singlebuy;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	final SingleBuyActivity activity;
	CheckToggleListener(SingleBuyActivity _this) {
		activity = _this;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}
}
