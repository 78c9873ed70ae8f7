/*
 * Clears the drag state on the shelf pages and removes a finished download from the activity's
 * list. Each cached page that is a BookShelfTableLayout has its drag reset, even when no shelf is
 * open. Then the first download whose type and package name both match is removed. When the user
 * is at the root level, the shelf items are reloaded and the current page is redrawn.
 */
package com.tormelin.bookshelf;

import com.tormelin.download.DownloadData;
import com.tormelin.payment.PaymentRunnable;

class DownloadRemovalTask extends PaymentRunnable {
	final BookShelfDownloadListener host;
	final int downloadType;
	final String downloadKey;

	DownloadRemovalTask(BookShelfDownloadListener host, int downloadType, String downloadKey) {
		this.host = host;
		this.downloadType = downloadType;
		this.downloadKey = downloadKey;
	}

	@Override
	public void run() {
		for(int i=0; i<host.activity.shelfPagerAdapter.getPageCount(); i++){
			if(host.activity.shelfPagerAdapter.getCachedPageView(i) != null && host.activity.shelfPagerAdapter.getCachedPageView(i) instanceof BookShelfTableLayout) {
				((BookShelfTableLayout)host.activity.shelfPagerAdapter.getCachedPageView(i)).resetDrag();
			}
		}
		// Past the drag reset, nothing is done without an open shelf or a downloading list.
		if(!host.activity.hasOpenBookShelf() || host.activity.downloadingList == null) {
				return;
		}

		int size = host.activity.downloadingList.size();
		for(int i = 0; i < size; ++i) {
			DownloadData dd = host.activity.downloadingList.get(i);
			if(dd.getType() == downloadType && dd.getPackName().equals(downloadKey)) {
				host.activity.downloadingList.remove(i);
				if (host.activity.atRootLevel) {
					host.activity.reloadBookshelfItems();
					host.activity.refreshCurrentPage();
					if (host.activity.isEditing) {
						host.activity.refreshShelf(false);
					}
				}
				// The break is needed because the removal shifts later entries and leaves size
				// stale; only the first match is removed.
				break;
			}
		}

	}
}
