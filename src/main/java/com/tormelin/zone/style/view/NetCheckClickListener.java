/*
 * Opens NetCheckActivity from the layout's context when the view is clicked.
 */
package com.tormelin.zone.style.view;

import android.content.Intent;
import android.view.View;

import com.tormelin.setting.NetCheckActivity;
import com.tormelin.util.Utils;

class NetCheckClickListener implements View.OnClickListener {

	final StyleLayout layout;

	NetCheckClickListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// The click does nothing unless Utils.hasDebugFlags accepts this view's hash code with
		// 1000.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		Intent intent = new Intent(layout.getContext(), NetCheckActivity.class);

		layout.getContext().startActivity(intent);
	}
}
