/*
 * Starts a name edit for the current item when it is a local book; online books get a toast
 * instead.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

class RenameClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	RenameClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		// When hasDebugFlags returns false for this view and 500, the click does nothing; the else
		// belongs to the inner if.
		if (Utils.hasDebugFlags(v.hashCode(), 500))
		    // 只能给本地本修改名字
			if (panel.currentItem != null && !Utils.isOnlineBook(panel.currentItem.getItemFile()))
				panel.showNameEdit();
			else
				ToastUtil.show( R.string.hint_rename_bookonline);
	}
}
