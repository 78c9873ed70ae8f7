/*
 * Toggles a book's push setting from a check view: each click flips the view's selected state,
 * stores the new value through PushUpdateManager, and remembers the last value written.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookread.cdl.BookShelfEntry;
import com.tormelin.zone.push.PushUpdateManager;

class CheckToggleListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	final View view;
	final BookShelfEntry pushItem;
	private int lastState;
	
	CheckToggleListener(BookShelfEditor panel, View checkView, BookShelfEntry pushItem)
	{
		this.panel = panel;
		this.view = checkView;
		this.pushItem = pushItem;
		// -1 matches neither 0 nor 1, so the first click is always applied.
		this.lastState = -1;
	}

	@Override
	public void onClick(View v)
	{
		if (view != null)
		{
			boolean oldChecked = view.isSelected();
			boolean checked = !oldChecked;
			int checkValue = (checked?1:0);
			
			// 状态未变化时不处理
			if (lastState == checkValue)
				return;

			// The setting is stored before the view is updated, so the stored value and the check
			// mark agree after each applied click.
			PushUpdateManager.setPushEnabled(pushItem, checked);
			
			if (view != null)
			{
				view.setSelected(checked);
			}
			
			lastState = checkValue;
		}
	}	
}
