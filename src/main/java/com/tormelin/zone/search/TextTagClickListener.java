/*
 * Handles taps on plain text tags by putting the tag's text into the search input and calling
 * searchFromHint, returning true to mark the tap consumed.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;

class TextTagClickListener implements TagFlowLayout.OnTagClickListener<String>
{

	final SearchActivity activity;
	TextTagClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTagClick(View view, int position, String item, FlowLayout parent)
	{
		activity.inputView.setText(item);
		activity.searchFromHint();
		return true;
	}
}
