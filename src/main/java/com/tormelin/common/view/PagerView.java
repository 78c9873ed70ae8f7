package com.tormelin.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells a listener when it is touched and let go, and when a page is tapped.
 */
public class PagerView extends ViewPager {

	public interface OnSingleTouchListener {
		public void onTouchStart();

		public void onTouchEnd();

		/** A tap on page position. */
		public void onSingleTouch(int position, MotionEvent ev);

		/** False where the page at position must not be swiped away: the touch then does not page. */
		public boolean canSlide(int position, MotionEvent ev);

		/** Every touch. */
		public void onTouchEvent(MotionEvent ev);
	}

	private OnSingleTouchListener singleTouchListener;
	private final int touchSlop;
	private float downX, downY;
	private long downTime;

	public PagerView(Context context) {
		this(context, null);
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		singleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (singleTouchListener != null) {
			singleTouchListener.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downTime = ev.getEventTime();
				singleTouchListener.onTouchStart();
				break;
			case MotionEvent.ACTION_UP:
				singleTouchListener.onTouchEnd();
				if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
						&& ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
					singleTouchListener.onSingleTouch(getCurrentItem(), ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!singleTouchListener.canSlide(getCurrentItem(), ev)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				singleTouchListener.onTouchEnd();
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
