/*
 * On click, hides the keyboard, then posts message 10000 to the activity's handler after 150
 * milliseconds; with no handler, nothing is posted.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.util.Utils;

class SuggestClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	SuggestClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Utils.hideKeyboard(activity.inputView);
		if (activity.handler != null)
			activity.handler.sendEmptyMessageDelayed(10000, 150);
	}

}
