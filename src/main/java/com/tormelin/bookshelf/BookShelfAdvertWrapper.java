/*
 * Relative layout that passes each touch event it is asked to intercept to an optional
 * TouchEventListener before normal dispatch. It never consumes the event itself, so the listener
 * only observes gestures that still reach the child views.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BookShelfAdvertWrapper extends RelativeLayout {

	public TouchEventListener getTouchListener() {
		return touchListener;
	}

	public void setTouchEvent(TouchEventListener event) {
		touchListener = event;
	}

	public BookShelfAdvertWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	TouchEventListener touchListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no listener set, interception behaves exactly like a plain RelativeLayout.
		if (touchListener != null)
			touchListener.onTouchEvent(ev);

		return super.onInterceptTouchEvent(ev);
	}

	public interface TouchEventListener {
		void onTouchEvent(MotionEvent event);
	}
}
