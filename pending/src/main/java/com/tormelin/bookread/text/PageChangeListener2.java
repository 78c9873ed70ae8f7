/*
 * On each page change of the PagedView, passes the new screen index to showBookBuyAlter; scroll
 * start and end are ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.widget.PagedView;

/** OnPageChangeListener listener for PagedView. */
class PageChangeListener2 implements PagedView.OnScreenChangeListener {
	final TextViewerActivity activity;

	PageChangeListener2(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onScreenChanged(PagedView parent, int oldScreen, int newScreen) {
		activity.showBookBuyAlter(newScreen);
	}

	@Override
	public void onScrollStart(PagedView parent) {
	}

	@Override
	public void onScrollEnd(PagedView parent) {
	}
}
