/*
 * Tracks which popup load callbacks are currently shown, in a list the activity holds only through
 * a soft reference, so the garbage collector may drop it.
 */
package com.tormelin.zone.search;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

class ListenerRegistry implements SearchActivity.PopupListener
{
	final SearchActivity activity;
	ListenerRegistry(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPopupShow(SearchLoader.LoadCallback callback)
	{
		List<SearchLoader.LoadCallback> refs = activity.popupRefs != null ? activity.popupRefs.get() : null;
		if (refs != null)
		{
			boolean hit = false;
			// The duplicate check uses identity, so the same callback object is added at most
			// once.
			for (SearchLoader.LoadCallback rcallback : refs)
			{
				if (rcallback == callback)
				{
					hit = true;
					break;
				}
			}

			if (hit == false)
			{
				refs.add(callback);
			}
		}
		else
		{
			// Also reached after the collector cleared the old list, so earlier entries are lost
			// and tracking restarts with this callback.
			activity.popupRefs = new SoftReference<List<SearchLoader.LoadCallback>>(new ArrayList<SearchLoader.LoadCallback>());
			activity.popupRefs.get().add(callback);
		}
	}

	@Override
	public void onPopupHide(SearchLoader.LoadCallback callback)
	{
		List<SearchLoader.LoadCallback> refs = activity.popupRefs != null ? activity.popupRefs.get() : null;
		if (refs != null)
		{
			// Removes by equals; if the list is gone, nothing happens.
			refs.remove(callback);
		}
	}
}
