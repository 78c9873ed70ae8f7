/*
 * When the shared static popup from showPopup is dismissed, marks it as not focusable.
 */
package com.tormelin.zone.adapter.creator;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener
{
	final CommentItemCreator owner;
	PopupDismissListener2(CommentItemCreator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss()
	{
		CommentItemCreator.popupWindow.setFocusable(false);

	}
}
