/*
 * Starts the voice player on click, but only when Utils.hasDebugFlags, keyed by the view id with
 * 1500, allows it.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;

class DebouncedClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	DebouncedClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		if (Utils.hasDebugFlags(v.getId(), 1500)) {// 防连点
			activity.startVoicePlayer();
		}
	}
}
