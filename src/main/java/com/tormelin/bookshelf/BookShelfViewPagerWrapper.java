/*
 * FrameLayout that holds one BookShelfViewPager at full size and answers page-edge and readiness
 * queries from it; the shelf counts as available only while the pager is not scrolling.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.common.view.BookShelfViewPager;

public class BookShelfViewPagerWrapper extends FrameLayout implements ShelfReadyCheck {

	private BookShelfViewPager viewPager;

	public BookShelfViewPagerWrapper(Context context) {
		this(context, null);
	}

	public BookShelfViewPagerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(BookShelfViewPager viewPager) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.viewPager = viewPager;
		addView(viewPager, params);
	}

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}
	/**
	 * setViewPager must have been called first, since each query here dereferences viewPager.
	 */
	public boolean isAtFirstPage() {
		return viewPager.isFirstPage();
	}
	
	public boolean isAtLastPage() {
		return viewPager.isLastPage();
	}

	@Override
	public boolean isAvailable() {
		return !viewPager.isScrolling();
	}

}
