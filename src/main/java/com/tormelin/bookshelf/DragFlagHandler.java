/*
 * Sets the drag controller's touchAble flag back to true whenever any message arrives.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class DragFlagHandler extends Handler {

	final BookShelfDragController dragHelper;

	DragFlagHandler(BookShelfDragController owner) {
		dragHelper = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dragHelper.touchAble = true;
	}
}
