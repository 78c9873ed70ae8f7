package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.view.View;

/**
 * Passes an item position through an AsyncTask and rebinds the item view at that position on the
 * UI thread, but only outside list mode. It then invalidates the view so it redraws.
 */
class ScrollToItemTask extends AsyncTask<Integer, Void, Integer> {
	final ShelfDragBridge owner;
	final View view;

	ScrollToItemTask(ShelfDragBridge owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	protected Integer doInBackground(Integer[] params) {
		return pickFirst(params);
	}

	@Override
	protected void onPostExecute(Integer pos) {
		applyScrollPosition(pos);
	}

	protected Integer pickFirst(Integer... params) {
		// Only the first position is used; any others are ignored.
		return params[0];
	}

	protected void applyScrollPosition(Integer params) {
		if (!owner.shelf.isListModeEnabled()) {
			// The item is bound into the view's parent, so the view must already be attached to a
			// parent.
			owner.shelf.bindItemView((View) view.getParent(), params, true);
			view.invalidate();
		}
	}
}
