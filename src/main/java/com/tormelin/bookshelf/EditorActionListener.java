/*
 * Treats an unspecified or Done keyboard action as the end of a name edit: it hides the keyboard
 * and commits the name.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.util.Utils;

class EditorActionListener implements TextView.OnEditorActionListener{
	
	final BookShelfEditor panel;

	EditorActionListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event )
	{
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE)
		{
			Utils.hideKeyboard(v);
			
			panel.commitNameEdit();
		}
		// Returns true for every action, so the event counts as handled even when nothing was
		// done.
		return true;
	}
}
