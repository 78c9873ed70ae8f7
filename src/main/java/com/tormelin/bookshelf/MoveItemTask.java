package com.tormelin.bookshelf;

import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

/**
 * Refreshes a folder's cover image off the UI thread after an item is moved into it. Once that is
 * done, it tells both the pager and list adapters to redraw.
 */
class MoveItemTask extends AsyncTask<Object, Void, Object> {
	final ShelfDragBridge owner;
	final BookShelfItem item;

	MoveItemTask(ShelfDragBridge owner, BookShelfItem dropItem) {
		this.owner = owner;
		this.item = dropItem;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on a background thread. The activity is cast to Context for the cover cache.
		BookShelfCoverCache.getInstance().refreshFolderCover((Context) owner.shelf, item);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the UI thread after the cover is rebuilt, so the new cover is shown.
		owner.shelf.shelfPagerAdapter.notifyDataSetChanged();
		owner.shelf.listAdapter.notifyDataSetChanged();
	}
}
