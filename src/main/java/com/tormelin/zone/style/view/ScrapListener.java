/*
 * Tells list rows that implement RecyclableView when they move to the scrap heap. Other views are
 * ignored.
 */
package com.tormelin.zone.style.view;

import android.view.View;
import android.widget.AbsListView;

import com.tormelin.common.view.RecyclableView;

class ScrapListener implements AbsListView.RecyclerListener {
	final StyleLayout layout;

	ScrapListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if (view instanceof RecyclableView) {
				((RecyclableView) view).onRecycled();
		}
	}
}
