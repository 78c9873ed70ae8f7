package com.tormelin.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Screens side by side, one shown at a time; a listener hears each change of screen.
 */
public class PagedView extends ViewPager {

	public interface OnScreenChangeListener {
		public void onScreenChanged(PagedView parent, int oldScreen, int newScreen);

		public void onScrollStart(PagedView parent);

		public void onScrollEnd(PagedView parent);
	}

	public PagedView(Context context) {
		super(context);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
