/*
 * List-row version of the shelf cover that clears the selected flag before every draw. As a result
 * the base class never paints the selected mask or badge, and any earlier setSelected(true) is
 * discarded.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BookShelfListImageView extends BookShelfImageView {

	public BookShelfListImageView(Context context) {
		super(context);
	}

	public BookShelfListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfListImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw不绘制selected黑色半透明
		setSelected(false);
		super.onDraw(canvas);
	}

}
