/*
 * Calls finishDrag on the drag controller whenever any message arrives.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class DragRefreshHandler extends Handler {

	final BookShelfDragController dragHelper;
	
	DragRefreshHandler(BookShelfDragController owner) {
		dragHelper = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dragHelper.finishDrag();
	}
}
