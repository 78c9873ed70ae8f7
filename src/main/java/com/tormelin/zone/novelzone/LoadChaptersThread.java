/*
 * Background thread that shows the waiting view on the UI thread and reads the purchased-id set
 * off it. It then posts RefreshListRunnable to apply that set to the adapter.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

class LoadChaptersThread extends Thread
{
	final ROChapterActivity activity;

	LoadChaptersThread(ROChapterActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		super.run();
		activity.runOnUiThread(new ShowWaitingRunnable(this));
		final Set<String> set = activity.loadPurchasedIds();
		activity.runOnUiThread(new RefreshListRunnable(this, set));
	}
}
