/*
 * Scroll listener bound to the shelf activity; onScrolled only calls the base class and adds
 * nothing of its own.
 */
package com.tormelin.bookshelf;

import android.support.v7.widget.RecyclerView;

class ShelfScrollListener extends RecyclerView.OnScrollListener{

	final BookShelfActivity activity;
	
	ShelfScrollListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

	}
}
