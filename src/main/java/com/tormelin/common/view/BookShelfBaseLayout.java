package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the shelf's views; tells a listener how its list scrolls.
 */
public class BookShelfBaseLayout extends FrameLayout {

	public interface BaseLayoutScrollListener {
		public void onScrollStarted();

		/** The content moved incrementY pixels since the last call. */
		public void onScrolled(int incrementY);
	}

	protected BaseLayoutScrollListener scrollListener;

	public BookShelfBaseLayout(Context context) {
		this(context, null);
	}

	public BookShelfBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderViewRefreshListener(BaseLayoutScrollListener listener) {
		scrollListener = listener;
	}
}
