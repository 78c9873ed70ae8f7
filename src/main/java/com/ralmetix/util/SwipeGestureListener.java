/*
 * Detects a rightward horizontal fling and reports it through FlingCallback. The owner passes each
 * touch event to handleTouch, which feeds the GestureDetector and clears tracking if the pointer
 * moves left after ACTION_DOWN. onFling calls the callback only while tracking holds, and the
 * callback's return value decides whether handleTouch reports that event as consumed. The static
 * flag set by disableSwipe cancels tracking in all instances until the next up or cancel.
 */
package com.ralmetix.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private static boolean blocked = false;
	
	private GestureDetector detector;
	private float lastX;
	private boolean tracking;
	private boolean consumeEvent;
	private int minSwipeDistance;
	
	private FlingCallback callback;

    public SwipeGestureListener(Activity context, FlingCallback callback) {
        detector = new GestureDetector(context, this);
        this.callback = callback;
        // A swipe must cover more than a fifth of the display width; for example, more than 216
        // pixels on a 1080-pixel display.
        minSwipeDistance = context.getWindowManager().getDefaultDisplay().getWidth() / 5;
	}

    public static void disableSwipe() {
        blocked = true;
    }

	public boolean handleTouch(MotionEvent event) {
		detector.onTouchEvent(event);
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			consumeEvent = false;
            tracking = true;
			break;
		case MotionEvent.ACTION_CANCEL:
            blocked = false;
		case MotionEvent.ACTION_UP:
            blocked = false;
			break;	
		default:
			if (event.getX() < lastX || blocked) {
				tracking = false;
			}
			break;
		}
		lastX = event.getX();
		
		// onFling runs inside detector.onTouchEvent above, so the flag it sets is read in this
		// same call and then reset.
		if (consumeEvent) {
			consumeEvent = false;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		if (tracking && (e2.getX() - e1.getX() > minSwipeDistance) && (Math.abs(velocityX) > 150)) {
			// Vertical travel must be under half the horizontal travel; for example, a 300-pixel
			// rightward move allows under 150 pixels of vertical movement.
			if (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()) * 0.5) {
				if (callback != null) {
					consumeEvent = callback.onSwipe();
				}
				tracking = false;
				return false;
			} 
		}
		tracking = false;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public interface FlingCallback {
		
		public boolean onSwipe();
	}
}
