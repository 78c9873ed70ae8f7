/*
 * Vertical shelf scroller that only rests at two offsets, since scrollTo snaps any target other
 * than the scroll or search distance resource to the scroll distance. A downward swipe longer than
 * SWIPE_THRESHOLD, measured from the down point recorded in onInterceptTouchEvent to the release,
 * opens the search offset; other releases settle at the scroll distance unless the ShowTopListener
 * reports it can scroll up. Touch is ignored while scrolling is disabled or the edit window shows,
 * and key and trackball events are swallowed.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tormelin.R;
import com.tormelin.util.Utils;

public class BookShelfScrollView extends ScrollView {

	public BookShelfScrollView(Context context) {
		super(context);
	}

	int scrollY = 0;

	private BookShelfTableLayout.ShowTopListener showTopListener;

	public BookShelfScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.post(new NoopScrollTask(this));
	}

	public BookShelfScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean editWindowShow=false;

	public void setEditWindowShow(boolean editWindowShow) {
		this.editWindowShow = editWindowShow;
	}

	Handler handler = new ScrollCheckHandler(this);
	private int scrollDistance = Utils.getDimenPx(R.dimen.shelf_scroll_distance);
	private int searchDistance = Utils.getDimenPx(R.dimen.shelf_search_distance);
	private boolean scrollEnabled = true;	
	public void setShowTopListener(BookShelfTableLayout.ShowTopListener showTopListener) {
		this.showTopListener = showTopListener;
	}
	
	/**
	 * Because scrollTo accepts only the resource values, a distance set here that differs from the
	 * shelf_scroll_distance resource still lands on that resource value when
	 * scrollToDefaultPosition runs.
	 */
	public void setScrollDistance(int distance) {
		scrollDistance = distance;
	}
	
	public void setSearchDistance(int distance) {
		searchDistance = distance;
	}

	public void disableScroll() {
		scrollEnabled = false;
	}
	
	public void enableScroll() {
		scrollEnabled = true;
	}
	
	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	/**
	 * 50dp converted to pixels once, when the class loads.
	 */
	public static final int  SWIPE_THRESHOLD = Utils.dpToPxInt(50.0f);
	private float touchStartY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Interception is refused while the edit window shows or scrolling is disabled, leaving
		// the gesture to the children.
		boolean pass = true;
		if (editWindowShow) {
			pass = false;
		}
		if (!scrollEnabled) {
			pass = false;
		}
		if (pass) {
			final float y = ev.getY();
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the down point is stored; onTouchEvent compares it with the release
					// point.
					touchStartY = y;
					break;
			}
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		
		pass:
		{
			if (!scrollEnabled) {
				return false;
			}
		}
		
		switch(ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// a downward swipe past the threshold reveals the search area
				if (touchStartY < y && Math.abs(y - touchStartY) > SWIPE_THRESHOLD) {
					scrollTo(0, searchDistance);
				} else if ((showTopListener == null) || !showTopListener.canScrollUp()) {
					if (showTopListener != null) {
						showTopListener.canScrollDown();
					}
					scrollTo(0, scrollDistance);
				}
				// The release never reaches super, so ScrollView's own up handling, including any
				// fling, does not run.
				return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super consumes every key, so keys never scroll the shelf.
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}
	
	// only the two fixed offsets are allowed; any other target snaps to the scroll distance
	@Override
	public void scrollTo(int x, int y) {
		if (y == Utils.getDimenPx(R.dimen.shelf_scroll_distance)
				|| y == Utils.getDimenPx(R.dimen.shelf_search_distance)) {
			super.scrollTo(x, y);
		} else {
			super.scrollTo(x, Utils.getDimenPx(R.dimen.shelf_scroll_distance));
		}
		
	}

	final void scrollToDefaultPosition(Object obj) {
		this.scrollTo(0, this.scrollDistance);
	}
}
