/*
 * Passes a click on the more-replies link to the row layout, using the CommentItemHolder that
 * bindChildComments stores in the link's tag.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class ForwardClickListener2 implements View.OnClickListener
{
	final CommentItemCreator owner;
	ForwardClickListener2(CommentItemCreator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		((CommentItemHolder) v.getTag()).itemLayout.performClick();
	}
}
