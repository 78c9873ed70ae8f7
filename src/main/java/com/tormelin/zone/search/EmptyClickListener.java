/*
 * Click handler that keeps a reference to the activity but does nothing when clicked.
 */
package com.tormelin.zone.search;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
	final SearchActivity activity;
	EmptyClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		
	}
}
