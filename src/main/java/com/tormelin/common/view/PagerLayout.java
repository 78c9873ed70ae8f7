package com.tormelin.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A pager with a row of page dots floating over its bottom.
 */
public class PagerLayout extends FrameLayout {

	public interface OnPagerChangedListener {
		public void onPagerChanged(int position);
	}

	private final ViewPager viewPager;
	private final PagerIndicator indicator;
	private OnPagerChangedListener pagerChangedListener;

	public PagerLayout(Context context) {
		this(context, null);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new PagerIndicator(context);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setIndex(position);
				if (pagerChangedListener != null) {
					pagerChangedListener.onPagerChanged(position);
				}
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		indicator.setCount(adapter == null ? 0 : adapter.getCount());
		indicator.setIndex(viewPager.getCurrentItem());
	}

	public void setOnPagerChangedListener(OnPagerChangedListener listener) {
		pagerChangedListener = listener;
	}

	/** An edge glow (a give) when the pages are pulled past their ends. */
	public void setDampingSupport(boolean support) {
		viewPager.setOverScrollMode(support ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
	}

	/** How far the dots float above the bottom. */
	public void setFloatBottomMargin(int margin) {
		((LayoutParams) indicator.getLayoutParams()).bottomMargin = margin;
		indicator.requestLayout();
	}

	/** Back to the first page, with the page count brought up to date. */
	public void resetPage() {
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			indicator.setCount(adapter.getCount());
		}
		viewPager.setCurrentItem(0, false);
		indicator.setIndex(0);
	}
}
