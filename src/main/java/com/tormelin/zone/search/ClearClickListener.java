/*
 * Click handler that passes an empty string to the owning SearchActivity's searchKeyword on every
 * click.
 */
package com.tormelin.zone.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{

	final SearchActivity activity;
	ClearClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.searchKeyword("");
	}
}
