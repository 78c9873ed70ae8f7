/*
 * Click handler that closes the owning SearchActivity by calling finish on every click.
 */
package com.tormelin.zone.search;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	FinishClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
