package com.tormelin.bookshelf;

import android.view.View;

/**
 * Handles callbacks from the shelf editor: cover changes, renames, item removal and folder moves.
 * A cover change is saved only for cover indexes below 7. A folder move schedules a refresh of
 * that folder 300 ms later.
 */
class ShelfCoverListener implements BookShelfEditor.EditorCallback {
	final BookShelfActivity shelf;

	ShelfCoverListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onCoverChanged(BookShelfItemHelper.BookShelfItem item, int coverIndex) {
		// Indexes of 7 and above are ignored. A negative index clears the custom cover, so -1
		// gives coverType 0 and 3 gives coverType 2.
		if (coverIndex < 7) {
			BookShelfItemHelper.resetItemFlag(item.absolutePath);
			item.coverType = coverIndex > -1 ? 2 : 0;
			item.coverIndex = coverIndex;
			BookShelfPaths.saveCover(item.absolutePath, coverIndex, shelf.dataManager);
		}
	}

	@Override
	public boolean onRenameItem(View view, String name) {
		return shelf.renameItem(view, name);
	}

	@Override
	public void onItemViewClick(View view) {
	}

	@Override
	public void onItemSelected(BookShelfItemHelper.BookShelfItem item) {
		if (item != null) {
			// A null item does nothing. Otherwise the item's file is passed with the bookmark DAO
			// and history database to deleteNdlBook.
			BookShelfPaths.deleteNdlBook(item.getItemFile(), shelf.bookmarkDao, shelf.historyDb);
		}
	}

	@Override
	public void onFolderMove(String folderPath) {
		// The handler is created on the calling thread's looper, so this must run on a looper
		// thread, such as the UI thread.
		new DelayedCoverHandler(this, folderPath).sendEmptyMessageDelayed(0, 300);
	}
}
