package com.tormelin.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tabs above a ViewPager: a swipe selects the tab, a tab selects the page.
 */
public class PagerTabIndicator extends TabGroup {

	/** A tab with the id and the url of the page it opens. */
	public static class TabItem extends AbstractTabGroup.TabItem {
		private final int tabId;
		private final String tabUrl;

		public TabItem(CharSequence text, int tabId, String tabUrl) {
			super(text);
			this.tabId = tabId;
			this.tabUrl = tabUrl;
		}

		public int getTabId() {
			return tabId;
		}

		public String getTabUrl() {
			return tabUrl;
		}
	}

	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;

	public PagerTabIndicator(Context context) {
		this(context, null);
	}

	public PagerTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTabChangeListener(new PagerTabChangeListener(this));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		if (pager != null) {
			pager.addOnPageChangeListener(new PagerIndicatorPageListener(this));
		}
	}

	/** Hears the pager's page changes, by tab index. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
}
