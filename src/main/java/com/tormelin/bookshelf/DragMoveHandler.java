/*
 * Applies a slot move after its animation. The controller shifts slots between the cell's two
 * on-page positions, then the host moves the item between their absolute indices.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.Logger;

class DragMoveHandler extends Handler {

	final BookShelfDragController dragHelper;

	DragMoveHandler(BookShelfDragController owner) {
		dragHelper = owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final BookShelfDragController.Cell cell = (BookShelfDragController.Cell) msg.obj;
		try {
			dragHelper.shiftSlots(cell.row, cell.column);
		} catch (NullPointerException e) {
			Logger.e(e);
			dragHelper.host.resetTouch();
			dragHelper.container.removeAllViews();
			return;
		}
		// An on-page position becomes absolute as position plus page times books per page, e.g. 2
		// on page 1 with 12 per page gives 14.
		final int orig_index = cell.row + dragHelper.getCurrentPage()
				* dragHelper.host.getBookCount();
		final int target_index = cell.column + dragHelper.getCurrentPage()
				* dragHelper.host.getBookCount();

		dragHelper.host.moveSlot(orig_index, target_index);
		dragHelper.animating = false;
	}
}
