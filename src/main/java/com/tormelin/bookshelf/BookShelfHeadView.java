/*
 * Header layout that, each time it is asked to intercept a touch, tells its parent not to
 * intercept the current gesture. Touches that start in the header therefore stay with it and its
 * children until the gesture ends.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BookShelfHeadView extends LinearLayout {

	public BookShelfHeadView(Context context) {
		this(context, null);
	}

	public BookShelfHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewGroup listView = (ViewGroup) getParent();
		if (listView != null) {
			listView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
