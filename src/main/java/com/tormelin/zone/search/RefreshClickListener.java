/*
 * Click handler that calls loadHotWords(true) on the activity, the same call TagListPullListener
 * makes after a failed pull.
 */
package com.tormelin.zone.search;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	RefreshClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.loadHotWords(true);
	}
}
