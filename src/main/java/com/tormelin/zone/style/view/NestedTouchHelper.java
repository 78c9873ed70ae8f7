/*
 * Feeds vertical touch moves from a NestedScrollingChild view into nested pre-scroll dispatch. It
 * tracks the last touch y and the total offset by which parents shifted the view, and each event
 * is first shifted by that offset.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class NestedTouchHelper {

	private static final int INVALID_POINTER = -1;

	private final int touchSlop;

	private int[] parentConsumed = new int[2];
	private int[] parentOffset = new int[2];
	private int scrollOffset = 0;

	private int lastY = INVALID_POINTER;

	private int pendingOffset;

	public NestedTouchHelper(Context context) {
		final ViewConfiguration vc = ViewConfiguration.get(context);
		// Scaled touch slop for this context, in pixels.
		touchSlop = vc.getScaledTouchSlop();
	}

	public void handleTouch(View view, MotionEvent e) {
		NestedScrollingChild child = null;

		if(view instanceof NestedScrollingChild)
		{
			child = (NestedScrollingChild) view;
		}

		if(child == null)
		{
			// Views that are not a NestedScrollingChild are left to handle the event themselves.
			return;// 非 NestedScrollingChild 跳至View 自行处理
		}

		final int action = MotionEventCompat.getActionMasked(e);
		int y;
		// Shifting by the accumulated parent offset keeps y readings consistent after the parent
		// has moved the view within the gesture.
		e.offsetLocation(0, scrollOffset);
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				y = (int) e.getY();
				lastY = y;

				// A new gesture starts with no accumulated offset.
				scrollOffset = 0;

				break;

			case MotionEvent.ACTION_POINTER_DOWN :

				break;

			case MotionEvent.ACTION_UP :

			case MotionEvent.ACTION_CANCEL :
				lastY = INVALID_POINTER;

				scrollOffset = 0;

				child.stopNestedScroll();

				break;

			case MotionEvent.ACTION_MOVE :

				if (lastY != INVALID_POINTER) {
					y = (int) e.getY();

					// Positive when the finger moves up. For example, lastY 500 and y 480 give dy
					// 20.
					int dy = lastY - y;

					int oldY = view.getScrollY();

					if (child.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
						if (child.dispatchNestedPreScroll(0, dy,
								parentConsumed, parentOffset)) {
							dy -= parentConsumed[1];
							e.offsetLocation(0, -parentOffset[1]);
							// The parent's offset is both removed from this event and added to
							// scrollOffset, so later events in the gesture are corrected too.
							scrollOffset += parentOffset[1];
							y -= parentOffset[1];
						}

						y = (int) e.getY();
						lastY = y;

					} else {
						lastY = y;
					}

					// Each move opens and closes its own nested scroll, so nothing stays started
					// between events.
					child.stopNestedScroll();
				} else {
					// A move with no recorded lastY, such as after cancel, only records the
					// position.
					y = (int) e.getY();
					lastY = y;
				}
		}
	}

}
