/*
 * Forwards a click on one cover to the adapter's item listener, passing the cover view and the
 * book's index in the whole list rather than the page position.
 */
package com.tormelin.bookread.text;

import android.view.View;

class CoverClickListener implements View.OnClickListener {
	
	final RecommendPagerAdapter adapter;
	final View view;
	final int position;

	CoverClickListener(RecommendPagerAdapter adapter,View view,final int position) {
		super();
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick(null, view, position, 0);
		}
	}
}
