/*
 * UI-thread step that hides the waiting view and, when both a set and an adapter exist, marks
 * those ids as purchased and redraws the list.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

class RefreshListRunnable implements Runnable
{
	private final LoadChaptersThread loader;

	private final Set<String> set;

	RefreshListRunnable(LoadChaptersThread loader, Set<String> set)
	{
		this.loader = loader;
		this.set = set;
	}

	@Override
	public void run()
	{
		loader.activity.hideWaiting();
		// A null set or missing adapter leaves the list unchanged; only the waiting view is
		// hidden.
		if (set != null && loader.activity.chapterAdapter != null)
		{
			loader.activity.chapterAdapter.setMarkedIds(set);
			loader.activity.chapterAdapter.notifyDataSetChanged();
		}
	}
}
