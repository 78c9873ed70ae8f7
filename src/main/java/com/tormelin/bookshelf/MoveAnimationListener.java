/*
 * When a slot move animation ends, either posts the move to the controller's position handler or,
 * if the start position is the dragged slot, just clears the animating flag.
 */
package com.tormelin.bookshelf;

import android.view.animation.Animation;

import com.tormelin.changdulib.Logger;

class MoveAnimationListener implements Animation.AnimationListener {

	final int startPosition;

	final int endPosition;

	final BookShelfDragController owner;
	
	MoveAnimationListener(BookShelfDragController owner, int startPosition, int endPosition) {
		this.owner=owner;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.e("animation onend");
		// owner.pool must not be null here, or entering the synchronized block throws.
		synchronized (owner.pool) {
			if (owner.dragBookIndex != this.startPosition) {
				// The cell's row carries the end position and its column the start;
				// DragMoveHandler shifts between these two indices.
				BookShelfDragController.Cell cell = owner.new Cell();
				cell.row = this.endPosition;
				cell.column = this.startPosition;
				owner.positionHandler.sendMessage(owner.positionHandler
						.obtainMessage(0, cell));
			} else {
				owner.animating = false;
			}
			return;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		Logger.e("animation onAnimationStart");
	}
}
