/*
 * Forwards a row long-press to the adapter's long-click listener using the row's cover view. The
 * event is reported unhandled when no listener is set or no cover is found.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class ItemLongClickListener2 implements View.OnLongClickListener {
	
	final BookShelfRecyclerViewAdapter adapter;

	ItemLongClickListener2(BookShelfRecyclerViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.itemLongClickListener == null)
			return false;

		View coverView= v.findViewById(R.id.shelf_cover);
		if (coverView != null) {
			return adapter.itemLongClickListener.onLongClick(coverView);
		}
		
		return false;
	}
}
