/*
 * Click handler that starts a search through the activity's searchFromHint on each click.
 */
package com.tormelin.zone.search;

import android.view.View;

class SearchClickListener implements View.OnClickListener
{

	final SearchActivity activity;
	SearchClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.searchFromHint();
	}
}
