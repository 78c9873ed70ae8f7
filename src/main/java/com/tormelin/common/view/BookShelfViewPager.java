package com.tormelin.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.bookshelf.BookShelfPagerAdapter;
import com.tormelin.bookshelf.BookShelfTableLayout;

/**
 * The shelf's pages of books. It can be held still (while books are dragged), tells its scroll
 * state, and reports how far it has moved between pages.
 */
public class BookShelfViewPager extends ViewPager {

	/** Hears the pager's position as it moves: page plus the offset towards the next one. */
	public interface OnPositionListener {
		public void onPosition(int page, float offset);
	}

	private boolean noScroll;
	private int scrollState = SCROLL_STATE_IDLE;
	private OnPositionListener positionListener;
	private BookShelfTableLayout.ShowTopListener showTopListener;

	public BookShelfViewPager(Context context) {
		this(context, null);
	}

	public BookShelfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionListener != null) {
					positionListener.onPosition(position, positionOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
			}
		});
	}

	public int getCurrentPage() {
		return getCurrentItem();
	}

	public BookShelfPagerAdapter getPageAdapter() {
		return (BookShelfPagerAdapter) getAdapter();
	}

	public boolean isFirstPage() {
		return getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		return getAdapter() == null || getCurrentItem() >= getAdapter().getCount() - 1;
	}

	public boolean isScrolling() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	/** The scroll state as the shelf sets it while it moves the pages itself. */
	public void setScrollState(int state) {
		scrollState = state;
	}

	/** Holds the pages still against swipes. */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	/** An edge glow (a give) when the pages are pulled past their ends. */
	public void setDampingSupport(boolean support) {
		setOverScrollMode(support ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
	}

	public void setOnPositionListener(OnPositionListener listener) {
		positionListener = listener;
	}

	/** Asked by the shelf pages whether they may scroll further. */
	public void setShowTopListener(BookShelfTableLayout.ShowTopListener listener) {
		showTopListener = listener;
	}

	public BookShelfTableLayout.ShowTopListener getShowTopListener() {
		return showTopListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}
}
