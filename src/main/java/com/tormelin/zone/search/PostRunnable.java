/*
 * Runnable that calls the activity's handleIntentKeyword when run, so that call can be posted for
 * later.
 */
package com.tormelin.zone.search;

class PostRunnable implements Runnable
{
	final SearchActivity activity;
	PostRunnable(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.handleIntentKeyword();
	}
}
