/*
 * Forwards a row click to the adapter's item click listener with the row's cover view, its tagged
 * item, its item type tag and its view holder tag. Nothing happens if no listener is set or the
 * row has no cover.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

class ItemClickListener2 implements View.OnClickListener {

	final BookShelfRecyclerViewAdapter adapter;

	ItemClickListener2(BookShelfRecyclerViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if (adapter.itemClickListener == null)
			return;

		View coverView = view.findViewById(R.id.shelf_cover);
		if (coverView != null) {
			adapter.itemClickListener.onItemClick(coverView, (BookShelfItem) view.getTag(),
					(Integer) view.getTag(BookShelfRecyclerViewAdapter.bookShelfItemType),(BookShelfRecyclerViewAdapter.BookShelfViewHolder) view.getTag(BookShelfRecyclerViewAdapter.bookHolderItemType));
		}
	}
}
