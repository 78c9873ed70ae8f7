package com.tormelin.bookread.text;

import android.view.View;

/** Forwards a view long click to the scheme grid's item long click listener. */
class ItemLongClickListener implements View.OnLongClickListener {
	final TextViewerActivity activity;

	ItemLongClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public boolean onLongClick(View v) {
		// Position comes from the tag, as in the click path. The grid listener's result decides
		// whether the long press is consumed.
		int position = v.getTag() != null ? (Integer) v.getTag() : 0;
		return activity.listItemLongClickListener.onItemLongClick(activity.schemeGrid, v, position, 0);
	}
}
