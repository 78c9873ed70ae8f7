/*
 * Reloads the style layout when its refresh control is clicked.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.util.Utils;

class RefreshClickListener implements View.OnClickListener {

	final StyleLayout layout;

	RefreshClickListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless Utils.hasDebugFlags accepts this view's hash code with 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		layout.refresh(true, false);
	}
}
