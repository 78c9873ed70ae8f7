/*
 * Finishes a drag when the drop animation ends, then clears the controller's drag view and index,
 * tells the host the drag ended, and empties the overlay container.
 */
package com.tormelin.bookshelf;

import android.view.ViewGroup;
import android.view.animation.Animation;

class DragEndAnimationListener implements Animation.AnimationListener {

	final BookShelfDragController dragHelper;
	
	DragEndAnimationListener(BookShelfDragController owner) {
		dragHelper = owner;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// An index of 10001, or a page change since pick-up, sends the dragged view back to its
		// original parent. Otherwise the view is attached to its slot and each non-null pooled
		// cover is restored.
		if (dragHelper.dragBookIndex == 10001 || dragHelper.getCurrentPage() != dragHelper.dragPage) {
			dragHelper.restoreToContainer(dragHelper.dragView);
			dragHelper.container.removeView(dragHelper.dragView);
			((ViewGroup) dragHelper.dragParent).addView(dragHelper.dragView);
		} else {
			dragHelper.attachToSlot(dragHelper.dragBookIndex);
			for (int i = 0; i < dragHelper.pool.length; i++) {
				if (dragHelper.pool[i] != null) {
					dragHelper.restoreToContainer(dragHelper.pool[i]);
				}
			}
		}

		dragHelper.dragView = null;
		dragHelper.dragBookIndex = -1;
		dragHelper.host.onDragEnd();
		dragHelper.container.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}
}
