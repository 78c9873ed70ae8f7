/*
 * Forwards a cover click to the adapter's current item listener, passing the cover view and its
 * index in the full book list, with a null parent and id 0.
 */
package com.tormelin.bookread.text;

import android.view.View;

class PageItemClickListener implements View.OnClickListener {
	final View itemView;
	final int position;
	final RewardPagerAdapter adapter;
	
	PageItemClickListener(RewardPagerAdapter adapter_, View view_, int position_) {
		this.adapter = adapter_;
		this.itemView = view_;
		this.position = position_;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null)
			adapter.itemClickListener.onItemClick(null, itemView, position, 0);
	}
}
