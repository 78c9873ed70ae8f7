/*
 * Relative layout that stands in for the empty shelf; its ShelfReadyCheck isAvailable always
 * returns true.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BookShelfEmptyViewWrapper extends RelativeLayout implements
		ShelfReadyCheck {
	public BookShelfEmptyViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfEmptyViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
