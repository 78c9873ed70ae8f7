/*
 * Starts a drag when the delayed long-press message arrives while the press is still pending. It
 * picks the view to drag, records the start page, screen position and touch offset, then begins
 * the pick-up animation on an emptied overlay.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class DragStartHandler extends Handler {

	final BookShelfDragController dragHelper;

	DragStartHandler(BookShelfDragController owner) {
		dragHelper = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dragHelper.pendingLongPress) {
			MotionEvent firstEvent = (MotionEvent) msg.obj;

			// In edit mode only a folder drag can start, through tryStartFolderDrag. Otherwise the
			// touched slot is used, and a miss returns without dragging.
			if (dragHelper.isEditPanelVisible()) {
				if (!dragHelper.tryStartFolderDrag(firstEvent)) {
					return;
				}
			} else {
				dragHelper.dragBookIndex = dragHelper.findTouchedSlot(firstEvent);
				if (dragHelper.dragBookIndex == -1) {
					return;
				}
				dragHelper.dragView = dragHelper.pool[dragHelper.dragBookIndex];
				dragHelper.dragParent = (View) dragHelper.dragView.getParent();
			}

			dragHelper.gestureState = 0;
			dragHelper.lastMoveX = System.currentTimeMillis();
			dragHelper.dragPage = dragHelper.getCurrentPage();
			dragHelper.hasShowToast = false;

			dragHelper.lastEdgeShift = System.currentTimeMillis();
			dragHelper.hoverIndex = -1;

			dragHelper.dragCoverOriginPosion = dragHelper.getScreenPosition(dragHelper.dragView);

			if (null == dragHelper.pool) {
				dragHelper.rebuildSlotCache();
			}

			dragHelper.lastPoint = new float[] {
					firstEvent.getX(),
					firstEvent.getY() };
			// The touch offset from the cover's origin, e.g. a touch at x 150 on a cover at 120
			// gives 30.
			dragHelper.touchOffsetX = (int) (firstEvent.getX() - dragHelper.dragCoverOriginPosion[0]);
			dragHelper.touchOffsetY = (int) (firstEvent.getY() - dragHelper.dragCoverOriginPosion[1]);
			dragHelper.container.removeAllViews();

			dragHelper.clearDragEffect(dragHelper.dragView);
			dragHelper.startPickupAnimation(dragHelper.dragView, 100);

			// Cleared last so a repeated message does nothing; an early return above leaves the
			// press pending.
			dragHelper.pendingLongPress = false;
		}
	}
}
