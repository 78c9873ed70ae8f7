package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A {@link PagerLayout} that turns its pages by itself every interval (banners), holds still while
 * touched, and can show a title over the bottom.
 */
public class AutoScrollViewPager extends PagerLayout {

	/** At the last page the next turn goes back to the first. */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView titleView;
	private long interval = 3000;
	private int slideBorderMode;
	private boolean scrolling;
	private boolean touching;
	private PagerView.OnSingleTouchListener singleTouchListener;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (!scrolling) {
				return;
			}
			PagerAdapter adapter = getPagerAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (!touching && count > 1) {
				int next = getViewPager().getCurrentItem() + 1;
				if (next >= count) {
					next = slideBorderMode == SLIDE_BORDER_MODE_CYCLE ? 0 : count - 1;
				}
				getViewPager().setCurrentItem(next, next != 0);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle, boolean hasTitle) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		titleView.setPadding(16, 8, 16, 8);
		titleView.setVisibility(hasTitle ? VISIBLE : GONE);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
	}

	private float downX, downY;
	private long downTime;

	/** Holds the turning while touched, and tells the listener of touches and taps. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			downX = ev.getX();
			downY = ev.getY();
			downTime = ev.getEventTime();
			if (singleTouchListener != null) {
				singleTouchListener.onTouchStart();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (singleTouchListener != null) {
				singleTouchListener.onTouchEnd();
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) < slop
						&& Math.abs(ev.getY() - downY) < slop
						&& ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
					singleTouchListener.onSingleTouch(getViewPager().getCurrentItem(), ev);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public PagerAdapter getPagerAdapter() {
		return getViewPager().getAdapter();
	}

	public void setCurrentItem(int item) {
		getViewPager().setCurrentItem(item, false);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int mode) {
		slideBorderMode = mode;
	}

	public void setOnSingleTouchListener(PagerView.OnSingleTouchListener listener) {
		singleTouchListener = listener;
	}

	public void startAutoScroll() {
		scrolling = true;
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, interval);
	}

	/** Turns on again after a pause (a view that is shown again), when turning was started. */
	public void resumeAutoScroll() {
		if (scrolling) {
			startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		scrolling = false;
		handler.removeCallbacks(turn);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			startAutoScroll();
		}
	}
}
