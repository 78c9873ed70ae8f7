/*
 * Runs updateBookClassAsync for one folder path when any message arrives, and ShelfCoverListener
 * posts it with a delay after a folder move.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class DelayedCoverHandler extends Handler {
	final ShelfCoverListener owner;
	final String path;

	DelayedCoverHandler(ShelfCoverListener owner, String folderPath) {
		this.owner = owner;
		this.path = folderPath;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.shelf.updateBookClassAsync(path);
	}
}
