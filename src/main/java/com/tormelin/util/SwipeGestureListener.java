/*
 * Detects a rightward fling in an activity and reports it to a SwipeCallback. The owner passes
 * each MotionEvent to onTouch. onTouch feeds the GestureDetector and tracks whether the finger has
 * moved only rightwards since it went down. onFling checks distance, speed and direction and asks
 * the callback whether it consumed the gesture. onTouch then returns true once for that event. The
 * static block flag cancels the swipe until the next up or cancel.
 */
package com.tormelin.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动手势处理
 * 
 */
public class SwipeGestureListener implements GestureDetector.OnGestureListener {

	public static interface SwipeCallback {
		/**
		 * 通知调用者，向右滑手势已经发生
		 */
		boolean consume();
	}

	/**
	 * Shared by all instances. block sets it, and any up or cancel clears it.
	 */
	private static boolean sBlocked;
	private float lastX;
	/**
	 * One fifth of the display width in pixels. A 1080-pixel-wide screen needs more than 216
	 * pixels of rightward travel.
	 */
	private int flingThreshold;
	/**
	 * True from the press until the finger moves left, the block flag is seen, or a fling is
	 * judged.
	 */
	private boolean flingPending;
	private boolean gestureConsumed;
	private GestureDetector detector;
	private SwipeCallback callback;

	public SwipeGestureListener(Activity activity, SwipeCallback callback) {
		detector = new GestureDetector(activity, this);
		this.callback = callback;
		flingThreshold = activity.getWindowManager().getDefaultDisplay().getWidth() / 5;
	}

	public static void block() {
		sBlocked = true;
	}

	public boolean onTouch(MotionEvent event) {
		try {
			detector.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The detector sees each event first, so a fling raised by the up event is judged with the
		// flags as they stood before it. ACTION_MASK strips the pointer index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			gestureConsumed = false;
			flingPending = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sBlocked = false;
			break;

		default:
			// Any leftward step during a move cancels the pending fling, so a swipe that doubles
			// back is ignored.
			if (event.getX() < lastX || sBlocked)
				flingPending = false;
		}
		lastX = event.getX();

		// A consumed gesture is reported once and then cleared.
		if (gestureConsumed) {
			gestureConsumed = false;
			return true;
		} else
			return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 向右侧滑动事件
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Requires rightward travel beyond the threshold, a horizontal speed above 150, and
		// vertical drift under half the horizontal travel. For example, 300 pixels to the right
		// allows less than 150 pixels of vertical drift.
		if (flingPending && (e2.getX() - e1.getX() > flingThreshold)
				&& (Math.abs(velocityX) > 150)
				&& Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()) * 0.5f) {
			if (callback != null)
				gestureConsumed = callback.consume();
			flingPending = false;
		} else
			flingPending = false;

		// Always returns false. The callback's result reaches the caller through onTouch.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Do nothing.
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// Do nothing.
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
