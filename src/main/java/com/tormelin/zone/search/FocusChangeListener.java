/*
 * Focus listener bound to the search activity whose callback ignores every focus change.
 */
package com.tormelin.zone.search;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener
{
	final SearchActivity activity;
	FocusChangeListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}
}
