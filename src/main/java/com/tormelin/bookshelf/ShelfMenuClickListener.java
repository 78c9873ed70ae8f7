/*
 * Opens the shelf's popup menu on click, unless the activity is editing, and records a statistics
 * event first.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.StatisticsHelper;

/**
 * 点击按钮弹出菜单
 */
class ShelfMenuClickListener implements View.OnClickListener{
	
	final BookShelfActivity activity;
	
	ShelfMenuClickListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.isEditing)
		    return;

	    StatisticsHelper.onEvent(activity, "10012", "书架_按钮_菜单");
	    // setMenuVisible runs before the check below, so the check sees the state this call
	    // leaves.
	    activity.setMenuVisible(true);
	    // The menu is shown again only while it is visible.
	    if (activity.popupMenu.isVisible())
	    {
		    activity.popupMenu.show();
	    }
	}
}
