/*
 * Handles keyboard editor actions for the search input: the search action runs a search, and a few
 * other actions are swallowed without work.
 */
package com.tormelin.zone.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements android.widget.TextView.OnEditorActionListener
{
	final SearchActivity activity;
	EditorActionListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		boolean handled = false;

		switch (actionId)
		{
		// GO, NEXT and UNSPECIFIED return true without doing anything, so the editor treats them
		// as consumed; any unlisted action returns false.
		case EditorInfo.IME_ACTION_GO:
			handled = true;
			break;
		case EditorInfo.IME_ACTION_NEXT:
			handled = true;
			break;
		case EditorInfo.IME_ACTION_UNSPECIFIED:
			handled = true;
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			// Searches with resolveKeyword's result first, then calls searchFromHint.
			activity.searchKeyword( activity.resolveKeyword() );
			activity.searchFromHint();
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}

}
