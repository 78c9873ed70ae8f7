/*
 * Handles taps on server tags: a tag with a non-empty tagAction runs that action through the
 * activity, otherwise its tagName is typed into the input and searched via searchFromHint.
 * Returning true marks the tap consumed.
 */
package com.tormelin.zone.search;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;

class TagItemClickListener implements TagFlowLayout.OnTagClickListener<ProtocolData.TagItem>
{
	final SearchActivity activity;
	
	TagItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTagClick(View view, int position, ProtocolData.TagItem item, FlowLayout parent)
	{
		if (!TextUtils.isEmpty(item.tagAction))
		{
			activity.executeNdAction(item.tagAction);
		}
		else
		{
			activity.inputView.setText(item.tagName);
			activity.searchFromHint();
		}
		return true;
	}

}
