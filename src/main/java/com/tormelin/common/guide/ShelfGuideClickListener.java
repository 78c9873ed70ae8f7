/*
 * Click listener that hands any click to ShelfGuideView.openGuideActivity.
 */
package com.tormelin.common.guide;

import android.view.View;

class ShelfGuideClickListener implements View.OnClickListener {

	final ShelfGuideView guideView;

	ShelfGuideClickListener(ShelfGuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		guideView.openGuideActivity();
	}
}
