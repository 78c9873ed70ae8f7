/*
 * On a click, commits the name edit if the edit box is showing, and otherwise hides the editor.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;

class EditModeClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	
	EditModeClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks for which Utils.hasDebugFlags returns false, given this view and 1000, are
		// ignored.
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;

		if (panel.activity.findViewById(R.id.edit_with_clean).getVisibility() == View.VISIBLE)
		{
			panel.commitNameEdit();
		}
		else
		{
			panel.hideEditor(true);
		}
	}
}
