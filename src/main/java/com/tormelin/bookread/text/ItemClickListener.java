package com.tormelin.bookread.text;

import android.view.View;

/** Forwards a view click to the scheme grid's item click listener. */
class ItemClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	ItemClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		// Position comes from the view tag, 0 when untagged. A tag that is not an Integer throws
		// ClassCastException.
		int position = v.getTag() != null ? (Integer) v.getTag() : 0;
		activity.listItemClickListener.onItemClick(activity.schemeGrid, v,
				position, 0);
	}
}
