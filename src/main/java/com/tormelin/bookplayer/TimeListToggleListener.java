/*
 * Shows or hides the time list in the reader activity on each click, then refreshes the timer
 * buttons even when the list view is absent; nothing happens without a reader activity.
 */
package com.tormelin.bookplayer;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;

class TimeListToggleListener implements View.OnClickListener {
	final ListenPanel host;

	TimeListToggleListener(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host.readerActivity == null)
			return;

		LinearLayout ll_time_list = (LinearLayout) host.readerActivity
				.findViewById(R.id.ll_time_list);
		if (ll_time_list != null) {
			if (ll_time_list.getVisibility() == View.VISIBLE) {
				ll_time_list.setVisibility(View.GONE);
			} else {
				ll_time_list.setVisibility(View.VISIBLE);
			}
		}
		host.updateTimerButtons(true);
	}
}
